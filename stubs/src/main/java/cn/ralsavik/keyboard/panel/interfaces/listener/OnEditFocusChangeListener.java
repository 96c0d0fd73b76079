// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
