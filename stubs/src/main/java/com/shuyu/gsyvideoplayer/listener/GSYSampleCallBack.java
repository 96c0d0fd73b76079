/*
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served by any registry here): the player
 * calls onPrepared once the source is ready and playing; subclasses override what they need.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }
}
