package com.obnotro.pure.event;

/**
 * 场景切换
 */
public class SceneChangeEvent implements BaseEvent {
    public int scene;

    public SceneChangeEvent(int scene) {
        this.scene = scene;
    }
}
