/*
 * Process-wide registry of currently showing dialog tags, plus helpers that wrap a Dialog in
 * BaseDialogFragment and show it. Each tag is stored as both key and value, so get only tests
 * whether it is present.
 */
package com.obnotro.pure.widgets.dialog;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.pure.listeners.OnDismissListener;

import java.util.HashMap;
import java.util.Map;

public class DialogCenter {
    private final String TAG = DialogCenter.class.getName();
    private static DialogCenter center = null;

    private final Map<String, String> tag = new HashMap<>();

    public static DialogCenter getInstance() {
        if (center == null) {
            synchronized (DialogCenter.class) {
                if (center == null)
                    center = new DialogCenter();
            }
        }
        return center;
    }

    public synchronized void put(String tag) {
        this.tag.put(tag, tag);
    }

    public boolean get(String string) {
        return tag.get(string) != null;
    }

    public synchronized void remove(String tagString) {
        tag.remove(tagString);
    }

    public DialogFragment show(FragmentActivity activity, Dialog dialog, boolean flag, String tag) {
        return show(activity, null, dialog, flag, tag);
    }

    public DialogFragment show(FragmentActivity activity, OnDismissListener dismissListener,
                               Dialog dialog, boolean flag, String tag) {
        // Returns null if the tag is already registered. Otherwise the fragment is returned even
        // when a finishing activity kept it from being shown. flag decides whether the dialog can
        // be cancelled.
        if (get(tag)) return null;
        DialogFragment fragment = BaseDialogFragment.newInstance(dialog, dismissListener);
        fragment.setCancelable(flag);
        if (!activity.isFinishing()) {
            fragment.show(activity.getSupportFragmentManager(), tag);
        }
        return fragment;
    }

    public void onDestroy() {
        // Drops every registered tag, so any tag can be shown again.
        tag.clear();
    }
}
