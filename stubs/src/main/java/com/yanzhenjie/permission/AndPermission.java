/*
 * Stand-in for AndPermission (com.yanzhenjie; the registry serves it only as an AAR): the settings request the app makes, which opens the
 * app's system settings screen with the result coming back to the activity under the request code.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class AndPermission {
    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static final class Request {
        private final Activity mActivity;

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request runtime() {
            return this;
        }

        public Request setting() {
            return this;
        }

        public void start(int requestCode) {
            mActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mActivity.getPackageName(), null)), requestCode);
        }
    }
}
