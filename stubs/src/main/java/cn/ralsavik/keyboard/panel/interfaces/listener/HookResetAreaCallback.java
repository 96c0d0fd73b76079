// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.interfaces.listener;

import android.view.MotionEvent;

/** Asked before a touch on the content's reset area closes the keyboard or panel. */
public interface HookResetAreaCallback {
    /** @return true to keep the current keyboard or panel open */
    boolean hookResetAction(MotionEvent event);
}
