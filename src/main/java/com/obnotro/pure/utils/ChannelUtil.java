/*
 * Reads the CHANNEL manifest meta-data and checks whether the Google Play Store installed the app.
 */
package com.obnotro.pure.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obnotro.pure.core.App;

public class ChannelUtil {

    /**
     * 获取渠道
     */
    public static String getChannel(Context context) {
        return PackageUtils.getMetaData(context,"CHANNEL");
    }


    /**
     * 判断是否是gp安装的包
     */
    public static boolean isGpInstall(Context context) {
        if (context == null){
            // Lets callers without a context use this check; the package lookup then goes through
            // the application instance.
            context = App.getInstance();
        }
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return TextUtils.equals(installerPackageName, "com.android.vending");
    }
}
