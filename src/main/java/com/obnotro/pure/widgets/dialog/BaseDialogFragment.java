/*
 * Shows a ready-made Dialog through the fragment manager and keeps DialogCenter's record of open
 * tags in step with it. show registers the tag before committing, onCreateDialog returns the
 * stored dialog, and onDismiss unregisters the tag and notifies the listener. The mViewDestroyed
 * flag is set by dismissAllowingStateLoss and onDestroyView and cleared in onStart once a dialog
 * exists, so dismiss can skip a second dismissal.
 */
package com.obnotro.pure.widgets.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnotro.pure.listeners.OnDismissListener;

public class BaseDialogFragment extends DialogFragment {
    private final String TAG = BaseDialogFragment.class.getName();

    private Dialog dialog;
    private OnDismissListener dismissListener;
    private String tag;
    private boolean mViewDestroyed = false;

    public static BaseDialogFragment newInstance(Dialog dialog, OnDismissListener dismissListener) {
        Bundle args = new Bundle();

        BaseDialogFragment fragment = new BaseDialogFragment();
        // The dialog is kept in a field rather than in the arguments Bundle, so it lives only as
        // long as this instance.
        fragment.dialog = dialog;
        fragment.dismissListener = dismissListener;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog was built on the activity that a configuration change destroys, so a fragment
        // restored after it has no dialog to show and closes.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            this.mViewDestroyed = false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When newInstance received no dialog, the default Dialog from DialogFragment is used
        // instead.
        if (dialog == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return dialog;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any of three cases stops the call: the tag is still registered in DialogCenter, a
        // fragment already holds this tag, or this instance is already added.
        if (DialogCenter.getInstance().get(tag)) return;
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            return;
        }
        if (isAdded()) {
            return;
        }
        // The tag is kept so onDismiss can unregister it. Committing with state loss allowed lets
        // show run after the activity has saved its state.
        this.tag = tag;
        DialogCenter.getInstance().put(tag);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        // After a dismissal or view teardown, further calls do nothing.
        if (mViewDestroyed) {
            return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        this.mViewDestroyed = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregistering frees the tag so a later show with the same tag is accepted.
        DialogCenter.getInstance().remove(tag);
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mViewDestroyed = true;
    }
}
