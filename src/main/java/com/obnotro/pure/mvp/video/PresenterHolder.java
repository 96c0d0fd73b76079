/*
 * A static slot that shares one VideoChatPresenter; get returns null until set runs, and set
 * replaces any earlier presenter.
 */
package com.obnotro.pure.mvp.video;

import com.obnotro.pure.mvp.video.call.VideoChatPresenter;

public class PresenterHolder {
    private static VideoChatPresenter mInstance;

    public static void set(VideoChatPresenter presenter) {
        mInstance = presenter;
    }

    public static VideoChatPresenter get() {
        return mInstance;
    }
}
