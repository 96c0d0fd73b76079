/*
 * Glide target that puts a loaded bitmap into the given ImageView. Clearing the load does nothing,
 * so the view keeps its last bitmap instead of showing the placeholder.
 */
package com.obnotro.pure.mvvm.msg.chat

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ChatActivitySetNumbersImgTarget(
    private val sourceImg: ImageView
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        sourceImg.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

}
