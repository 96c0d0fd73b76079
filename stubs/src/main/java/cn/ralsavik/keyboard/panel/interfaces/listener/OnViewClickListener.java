// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.interfaces.listener;

import android.view.View;

/** Told of a click on the edit view or a panel trigger before the switch it causes. */
public interface OnViewClickListener {
    void onClickBefore(View view);
}
