/*
 * Handles Luban compression callbacks for a picture chosen on the customer care screen. It logs
 * the start and hands the compressed file, which may be null, to the activity's uploadPic. On
 * error it logs the error and shows a toast.
 */
package com.obnotro.pure.mvvm.msg.customer

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.utils.ToastUtil
import java.io.File
import top.zibin.luban.OnCompressListener

class CustomerCareActivitySelectPicListener(
    private val activity: CustomerCareActivity
) : OnCompressListener {
    override fun onStart() {
        L.e("upload", "start")
    }

    override fun onSuccess(file: File?) {
        L.d("upload", file?.absolutePath)
        activity.uploadPic(file)
    }

    override fun onError(e: Throwable) {
        L.e("upload", e)
        ToastUtil.showShortToast(R.string.upload_video_failed)
    }
}
