package com.obnotro.pure.utils;

import com.obnotro.pure.event.SceneChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts scene changes (UserManager.SCENE_*) on the EventBus and remembers the last one posted.
 */
public class EventWrap {
    private static int sLastScene = 0;

    public static void postScene(int scene) {
        sLastScene = scene;
        EventBus.getDefault().post(new SceneChangeEvent(scene));
    }

    public static int getLastScene() {
        return sLastScene;
    }
}
