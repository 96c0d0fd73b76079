package com.obnotro.pure.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.pure.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions through the platform API. A request that needs the system prompt goes
 * through a headless fragment, so the calling activity needs no onRequestPermissionsResult.
 */
public class PermissionUtil {
    /** The request code BaseVideoChatActivity.onActivityResult checks after the overlay settings. */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private static final String FRAGMENT_TAG = "permission_request";

    public static void request(FragmentActivity activity, PermissionCallback callback, String[]... groups) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : groups) {
            Collections.addAll(permissions, group);
        }
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onSucceed(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = permissions.toArray(new String[0]);
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * A dialog that sends the user to the app's system settings (result under requestCode); the
     * cancel button calls cancelListener. The caller shows it.
     */
    public static AlertDialog.Builder defaultSettingDialog(Activity activity, int requestCode,
                                                           DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.permission_setting_title)
                .setMessage(R.string.permission_setting_message)
                .setPositiveButton(R.string.permission_setting_go, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton(android.R.string.cancel, cancelListener);
    }

    public static AlertDialog.Builder defaultSettingDialog(Activity activity) {
        return defaultSettingDialog(activity, -1, null);
    }

    /**
     * Granted already: onSucceed at once. Otherwise the overlay settings screen opens, and the
     * activity's onActivityResult (code 1234) checks the result with checkFloatPermission.
     */
    public static void requestDrawOverLays(Activity activity, PermissionCallback callback) {
        if (checkFloatPermission(activity)) {
            callback.onSucceed(Collections.singletonList(Manifest.permission.SYSTEM_ALERT_WINDOW));
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
    }

    public static boolean checkFloatPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Asks for mPermissions once, reports to mCallback and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        PermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Re-created by the system without a caller: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            if (permissions.length == 0) denied.addAll(Arrays.asList(mPermissions));
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mCallback.onSucceed(Arrays.asList(permissions));
            } else {
                mCallback.onFailed(denied);
            }
        }
    }
}
