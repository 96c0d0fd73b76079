// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.interfaces.listener;

import android.view.MotionEvent;
import android.view.View;

/** Told of each touch that lands on the content's reset area. */
public interface OnAreaEventTouchListener {
    void onTouchEventAction(View view, MotionEvent event);
}
