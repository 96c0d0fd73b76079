/*
 * Lists the user's quick replies and lets them add text or image replies or delete existing ones.
 * Clicks turn into QuickReplyViewModel calls (get, add, delete, uploadImage), and fetchData
 * observes its live data. Each get result fills the adapter, and every delete or add triggers get
 * again, so the list is reloaded rather than edited locally. The lateinit fields impose an order:
 * setViewsAndEvents must find the views before initData attaches the adapter, and fetchData's
 * observers use the adapter that initData creates. Both add paths refuse once the adapter holds 15
 * rows.
 */
package com.obnotro.pure.mvvm.quickreply

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.imageloader.GlideEngine
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.ToastUtil

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class QuickReplyActivity : BaseLifecycleActivity<QuickReplyViewModel>() {
    private lateinit var mTvAddText: TextView
    private lateinit var mTvAddPhoto: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: QuickReplyAdapter

    override fun fetchData() {
        fetchData(mViewModel.getLiveData, {
            mAdapter.setNewData(it.list)
        })

        fetchData(mViewModel.delLiveData, {
            mViewModel.get()
        })

        fetchData(mViewModel.addLiveData, {
            mViewModel.get()
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = QuickReplyAdapter()
        val footerView = LayoutInflater.from(this).inflate(R.layout.foot_item_quick_reply, null)

        mAdapter.setFooterView(footerView)

        // Only the delete view is registered for child clicks in QuickReplyAdapter, so any child
        // click here deletes the reply at that position by its id.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val response = mAdapter.data[position]
            mViewModel.delete(response.id)
        }
        mRecyclerView.adapter = mAdapter
        // First load; the list arrives later through getLiveData.
        mViewModel.get()
    }

    override fun setViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init()
        showArrowBackIcon()
        setTitle(R.string.quick_reply_title)


        mTvAddText = findViewById(R.id.add_quick_text)
        mTvAddPhoto = findViewById(R.id.add_quick_photo)
        mRecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mTvAddText.setSafeOnClickListener {
            // The limit counts rows from the last loaded list, e.g. with 15 rows shown the toast
            // appears and no dialog opens.
            if(mAdapter.data.size >= 15){
                ToastUtil.showShortToast(R.string.quick_reply_limit)
                return@setSafeOnClickListener
            }
            Count.getInstance().onEvent("au_quick_reply_text_add")
            MaterialDialog(this).apply {
                title(R.string.add_text_quick_reply)
                // With auto dismiss off, the positive button no longer closes the dialog, so the
                // input callback and the cancel button each dismiss it themselves.
                noAutoDismiss()
                input(maxLength = 256) { dialog, text ->

                    val inputField = dialog.getInputField()
                    // Whitespace-only text is rejected because it trims to empty, but the
                    // untrimmed text is what gets added.
                    val isValid = text.trim().toString().isNotEmpty()
                    if(isValid){
                        // type 0: text reply
                        mViewModel.add(0, text.toString())
                        dialog.dismiss()
                    }
                    // Invalid input shows the warning and disables the add button; valid input
                    // clears the error.
                    inputField.error = if (isValid) null else getString(R.string.quick_reply_warning)
                    dialog.setActionButtonEnabled(WhichButton.POSITIVE, isValid)
                }
                negativeButton(R.string.cancel){
                    dismiss()
                }
                positiveButton(R.string.add)
            }.show()
        }

        mTvAddPhoto.setSafeOnClickListener {
            if(mAdapter.data.size >= 15){
                ToastUtil.showShortToast(R.string.quick_reply_limit)
                return@setSafeOnClickListener
            }
            Count.getInstance().onEvent("au_quick_reply_pic_add")
            selectPhoto()
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, QuickReplyActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun selectPhoto() {
        // The picker offers only PNG and JPEG images, no video or GIF, and hides the clean and
        // puzzle menus.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
            .setFileProviderAuthority("com.obnotro.pure" +
                    ".FileProvider")
            .setVideo(false)
            .setGif(false)
            .filter("image/png", "image/jpg", "image/jpeg")
            .setCleanMenu(false) // 不显示清理按钮
            .setPuzzleMenu(false)
            .setCameraLocation(0)
            .start(object : SelectCallback() {
                // Each selected photo is compressed and uploaded on its own, so choosing three
                // photos makes three uploadImage calls; a null list does nothing.
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos != null) {
                        for (photo in photos) {
                            L.d("origin path=$photo")
                            // Luban leaves files below about 100 KB uncompressed, and the filter
                            // skips empty paths.
                            Luban.with(this@QuickReplyActivity)
                                .load(photo.path)
                                .ignoreBy(100)
                                .filter { path ->
                                    !TextUtils.isEmpty(path)
                                }
                                .setCompressListener(object : OnCompressListener {
                                    override fun onStart() {
                                        L.e("upload", "start")
                                    }

                                    // Upload begins only once compression yields a file; a null
                                    // file is dropped silently.
                                    override fun onSuccess(file: File?) {
                                        L.d("upload", file?.absolutePath)
                                        if (file == null) return
                                        mViewModel.uploadImage(file.absolutePath)
                                    }

                                    override fun onError(e: Throwable?) {
                                        // A compression error stops that photo alone: it is
                                        // logged, a toast is shown, and nothing is uploaded for
                                        // it.
                                        L.e("upload", e)
                                        ToastUtil.showShortToast(R.string.upload_video_failed)
                                    }

                                }).launch()
                        }
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quick_reply_settings
    }

    /**
     * Supplies the ViewModel class matching this activity's type parameter.
     */
    override fun getViewModelClass(): Class<QuickReplyViewModel> {
        return QuickReplyViewModel::class.java
    }
}
