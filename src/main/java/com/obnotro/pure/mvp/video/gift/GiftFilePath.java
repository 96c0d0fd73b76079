/*
 * Builds file paths for gift assets under a hidden ".gift" folder in the app's external cache
 * directory, with one subfolder per gift id. It also builds an asset URL for the bundled number
 * images and an android.resource URI for drawables. Of the path getters, only getActGiftPath
 * creates the folder.
 */
package com.obnotro.pure.mvp.video.gift;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.DrawableRes;

import com.obnotro.pure.core.App;
import com.obnotro.pure.utils.FileUtils;
import com.obnotro.pure.utils.IOUtils;

import java.io.File;

public class GiftFilePath {
    /**
     * Computed once when the class loads; it ends with a separator so getters can append the id
     * directly.
     */
    public static final String GIFT_ROOT_DIR = FileUtils.getExternalCacheDir(App.getInstance()).getAbsolutePath() + File.separator
            + ".gift" + File.separator;

    static String getMoveFilePath(int rid) {
        return GIFT_ROOT_DIR + rid + File.separator + "cover.png";
    }

    /**
     * Returns the webp only if it already exists and null otherwise, so callers must null-check;
     * for giftid 12 it looks for ".gift/12/12.webp".
     */
    public static File getAnimatorFile(int giftid) {
        String path = getActFilePath(giftid);
        File mFile = new File(path);
        if (FileUtils.isExists(mFile)) {
            return mFile;
        } else {
            return null;
        }
    }

    public static String getActFilePath(int rid) {
        return GIFT_ROOT_DIR + rid + File.separator + rid + ".webp";
    }

    public static String getActGiftPath(int rid) {
        String dir = GIFT_ROOT_DIR + rid + File.separator;
        String fileName = rid + ".gift";
        File actDir = new File(dir);
        // Creates the gift's folder so the caller can write the file straight away.
        IOUtils.createFolder(actDir);
        return new File(actDir, fileName).getAbsolutePath();
    }

    static String getVoiceFilePath(int rid) {
        return GIFT_ROOT_DIR + rid + File.separator + "voice.mp3";
    }

    static String getNumsAnimThumbFilePath(int rid) {
        return GIFT_ROOT_DIR + rid + File.separator + "thumb.png";
    }

    public static String getDefaultNumsRes(int position) {
        return "file:///android_asset/" + "gift_numbers" + "/nums_" + position + (".webp");
    }

    static Uri getDrawableUri(Context context, @DrawableRes int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resId) + "/" +
                context.getResources().getResourceTypeName(resId) + "/" +
                context.getResources().getResourceEntryName(resId));
    }


    public static String getAudioFile(int gid) {
        return GiftFilePath.GIFT_ROOT_DIR + gid + File.separator + gid + ".mp3";
    }

}
