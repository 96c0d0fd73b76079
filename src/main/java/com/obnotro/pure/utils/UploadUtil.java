/*
 * Builds one TransferUtility lazily for the fixed bucket and uploads files under a folder per kind
 * of media. Each public upload method only picks the folder; the shared upload method checks the
 * file and builds the key. cancel stops a transfer by its id.
 */
package com.obnotro.pure.utils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;

import java.io.File;

/**
 * Uploads media to S3 through the transfer utility. Each file gets the key
 * "<folder>/<uid>_<millis><extension>"; callers send "bucket/key" to the server once the
 * transfer reports COMPLETED.
 */
public class UploadUtil {
    private static final String BUCKET = "purechat-media";
    private static TransferUtility sTransferUtility;

    /**
     * synchronized so two threads making the first call build only one instance.
     */
    private static synchronized TransferUtility transferUtility() {
        if (sTransferUtility == null) {
            sTransferUtility = TransferUtility.builder().context(App.getInstance()).defaultBucket(BUCKET).build();
        }
        return sTransferUtility;
    }

    /** Returns null when the file does not exist. */
    private static TransferObserver upload(String folder, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // The uid and millisecond time keep keys apart: uid 42 uploading "a.jpg" to chat/image at
        // millis 5000 gets "chat/image/42_5000.jpg" when getExtensionName returns ".jpg".
        String key = folder + "/" + UserInfo.INSTANCE.getUid() + "_" + System.currentTimeMillis()
                + FileUtils.getExtensionName(file.getName());
        return transferUtility().upload(BUCKET, key, file);
    }

    public static TransferObserver uploadChatPic(File file) {
        return upload("chat/image", file);
    }

    public static TransferObserver uploadVoice(File file) {
        return upload("chat/voice", file);
    }

    public static TransferObserver uploadVideo(File file) {
        return upload("video", file);
    }

    public static TransferObserver uploadDailyRecordVideo(File file) {
        return upload("daily_video", file);
    }

    public static TransferObserver uploadStatus(File file) {
        return upload("status", file);
    }

    public static TransferObserver uploadBanner(File file) {
        return upload("banner", file);
    }

    public static void cancel(int id) {
        transferUtility().cancel(id);
    }
}
