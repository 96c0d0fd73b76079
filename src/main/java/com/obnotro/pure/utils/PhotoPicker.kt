package com.obnotro.pure.utils

import android.text.TextUtils
import androidx.activity.ComponentActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.obnotro.pure.imageloader.GlideEngine
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Picks one PNG or JPEG still from the album (no video, no GIF) and hands it, compressed, to the
 * listener; nothing is handed on when the user picks nothing.
 */
object PhotoPicker {
    @JvmStatic
    fun pickOne(activity: ComponentActivity, listener: OnCompressListener) {
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
            .setFileProviderAuthority("com.obnotro.pure.FileProvider")
            .setCount(1)
            .setVideo(false)
            .setGif(false)
            .filter("image/png", "image/jpg", "image/jpeg")
            .setCleanMenu(false)
            .setPuzzleMenu(false)
            .setCameraLocation(0)
            .start(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    val photo = photos?.firstOrNull() ?: return
                    Luban.with(activity)
                        .load(photo.path)
                        .ignoreBy(100)
                        .filter { path -> !TextUtils.isEmpty(path) }
                        .setCompressListener(listener)
                        .launch()
                }
            })
    }
}
