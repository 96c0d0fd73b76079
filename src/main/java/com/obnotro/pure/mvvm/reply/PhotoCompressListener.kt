/*
 * Handles the callbacks from Luban image compression for AutoReplyActivity: on success it stores
 * the compressed file's path and shows it in the add-image view, and on failure it shows a toast.
 */
package com.obnotro.pure.mvvm.reply

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.utils.ToastUtil
import java.io.File
import top.zibin.luban.OnCompressListener

class PhotoCompressListener(private val activity: AutoReplyActivity) : OnCompressListener {
    override fun onStart() {
        L.e("upload", "start")
    }

    override fun onSuccess(file: File?) {
        L.d("upload", file?.absolutePath)
        // A File takes the else branch, so any non-null file passes. A null file skips both
        // storing the path and displaying the image.
        file?.takeIf { compressed ->
            // Skip only when the value is an empty string, collection or map
            when (val value: Any = compressed) {
                is String -> value.isNotEmpty()
                is Collection<*> -> value.isNotEmpty()
                is Map<*, *> -> value.isNotEmpty()
                else -> true
            }
        }?.apply {
            activity.mImageUrl = path
            // This return leaves onSuccess itself, because apply is inline, so an empty path skips
            // the display call.
            if (activity.mImageUrl.isNullOrEmpty()) return
            ImageLoader.getInstance().display(activity, ImageConfig.Builder()
                .url(activity.mImageUrl)
                .into(activity.mAddImage)
                .build())
        }

    }

    /**
     * The failure toast uses the upload_video_failed string even though this callback is for image
     * compression.
     */
    override fun onError(e: Throwable?) {
        L.e("upload", e)
        ToastUtil.showShortToast(R.string.upload_video_failed)
    }

}
