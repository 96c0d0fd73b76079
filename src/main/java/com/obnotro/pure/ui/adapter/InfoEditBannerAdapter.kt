/*
 * Binds the photo tiles of the profile editor: either an add tile or a photo tile with a lock
 * button and lock icon. Photo tiles load a local file or a URL, blurred when locked. The lock
 * button's style depends on isLockEnable, which counts locked items across the whole data list, so
 * a change to any item's isLocked affects how the other tiles are styled. The image and the lock
 * button are both registered as child clicks for the host to handle.
 */
package com.obnotro.pure.ui.adapter

import android.graphics.Color
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.InfoEditHeaderBean

import java.io.File

/**
 * @Description 编辑资料轮播图适配器
 */
class InfoEditBannerAdapter : BaseQuickAdapter<InfoEditHeaderBean, BaseViewHolder>(R.layout.item_grid_infoedit_header) {

    override fun convert(helper: BaseViewHolder, item: InfoEditHeaderBean) {
        // The add tile shows a bundled image, makes the lock button INVISIBLE and makes the lock
        // icon GONE.
        if (item.isAdd) {
            ImageLoader.getInstance().display(
                mContext, ImageConfig
                    .Builder()
                    .url(R.mipmap.add)
                    .into(helper.getView(R.id.img_info_edit_header_head))
                    .cacheStrategy(3)
                    .build()
            )
            helper.setVisible(R.id.lock, false)
            helper.setGone(R.id.lock_icon, false)
        } else {
            // The lock button is shown only when UserManager.isHost is true.
            helper.setGone(R.id.lock, UserManager.isHost)
            // While at most one item is locked, locked and unlocked tiles get distinct styles.
            // Otherwise both use the disabled background and grey text, and only the label
            // differs.
            if (isLockEnable()) {
                if (item.isLocked) {
                    helper.setBackgroundRes(R.id.lock, R.drawable.shape_lock_disable)
                    helper.setText(R.id.lock, R.string.cancel)
                    helper.setTextColor(R.id.lock, Color.parseColor("#808080"))
                } else {
                    helper.setTextColor(R.id.lock, Color.WHITE)
                    helper.setText(R.id.lock, R.string.lock)
                    helper.setBackgroundRes(R.id.lock, R.drawable.shape_lock_enable)
                }
            } else {
                if (item.isLocked) {
                    helper.setText(R.id.lock, R.string.cancel)
                } else {
                    helper.setText(R.id.lock, R.string.lock)
                }
                helper.setBackgroundRes(R.id.lock, R.drawable.shape_lock_disable)
                helper.setTextColor(R.id.lock, Color.parseColor("#808080"))
            }
            if (item.isLocked) {
                helper.setGone(R.id.lock_icon, true)
            } else {
                helper.setGone(R.id.lock_icon, false)
            }
            // A non-empty imagePath wins over imageUrl while that file exists.
            val file = if (TextUtils.isEmpty(item.imagePath)) null else File(item.imagePath).takeIf { it.exists() }
            // Locked photos are loaded with blur on.
            ImageLoader.getInstance().display(
                mContext, ImageConfig
                    .Builder()
                    .url(file ?: item.imageUrl)
                    .setBlur(item.isLocked)
                    .into(helper.getView(R.id.img_info_edit_header_head))
                    .cacheStrategy(3)
                    .build()
            )
        }
        helper.addOnClickListener(R.id.img_info_edit_header_head)
        helper.addOnClickListener(R.id.lock)
    }

    fun isLockEnable(): Boolean {
        // Counts locked items across all data, add tiles included. It returns true for 0 or 1
        // locked items; for example, three tiles with two locked returns false.
        var lockCount = 0
        for (infoEditHeaderBean in data) {
            if (infoEditHeaderBean.isLocked) {
                lockCount += 1
            }
        }
        return lockCount <= 1
    }
}
