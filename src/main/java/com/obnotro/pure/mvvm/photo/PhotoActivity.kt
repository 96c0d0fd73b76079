/*
 * Shows one photo full-screen and locks private photos behind a price or premium check. With no id
 * extra the URL is shown at once; otherwise each onResume asks PhotoViewModel for the photo info,
 * and setData either shows the image or shows the pay layout. Unlocking compares the user's gold
 * with the price and then either opens the store or asks the view model to unlock. A successful
 * unlock hides the pay layout and loads mUrl.
 */
package com.obnotro.pure.mvvm.photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.BannerListBean
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.widgets.dialog.DialogFactory

class PhotoActivity : BaseLifecycleActivity<PhotoViewModel>() {


    /**
     * Last info received; onPayClick reads its price, and a null value makes a pay tap do nothing.
     */
    private var mBean: BannerListBean? = null

    companion object {
        /**
         * A null id or url is stored as an empty string, so both extras are always present when
         * the screen is started through here.
         */
        fun startActivity(context: Context, id: String? = "", url: String? = "") {
            val intent = Intent(context, PhotoActivity::class.java)
            intent.putExtra("id", id ?: "")
            intent.putExtra("URL", url ?: "")
            context.startActivity(intent)
        }
    }

    private var mUrl = ""
    private var mId: String? = ""
    private lateinit var mImageView: ImageView
    private lateinit var mPayLayout: RelativeLayout
    private lateinit var mBtnPay: TextView
    private lateinit var mBtnWatchFree: TextView
    private lateinit var mBtnClose: ImageView
    private lateinit var mTvNotice: TextView


    /**
     * finishAfterTransition lets a shared-element return transition play before the activity
     * closes.
     */
    override fun onBackPressed() {
        ActivityCompat.finishAfterTransition(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_photo

    override fun getViewModelClass(): Class<PhotoViewModel> {
        return PhotoViewModel::class.java
    }

    override fun fetchData() {

        // Unlock succeeded: hide the pay layout and load mUrl, which setData has already set to
        // the info's url.
        fetchData(mViewModel.liveData, {
            mPayLayout.gone()
            ImageLoader.getInstance().display(
                this, ImageConfig.Builder()
                    .url(mUrl)
                    .into(mImageView)
                    .placeholder(R.drawable.bg_homepage_banner_item_loading)
                    .cacheStrategy(3)
                    .build()
            )
        })

        // Info arrived: keep it for onPayClick, then choose between showing the image and showing
        // the pay layout.
        fetchData(mViewModel.infoLiveData, {
            mBean = it
            setData(mBean!!)
        })
    }

    private fun setData(it: BannerListBean) {
        mUrl = it.url
        // Free or already bought photos show directly; only isPrivate non-zero with isPaid not 1
        // (e.g. isPrivate 1 and isPaid 0) reaches the pay layout.
        if (it.isPrivate == 0 || it.isPaid == 1) {
            mPayLayout.gone()
            ImageLoader.getInstance().display(
                this, ImageConfig.Builder()
                    .url(it.url)
                    .into(mImageView)
                    .placeholder(R.drawable.bg_homepage_banner_item_loading)
                    .cacheStrategy(3)
                    .build()
            )
        } else {

            Count.getInstance().onEvent("private_pic_view_click")

            mBtnPay.text = it.price.toString()
            mTvNotice.text = getString(R.string.photo_lock_notice, "${it.price}")
            mPayLayout.visible()
            mBtnPay.setSafeOnClickListener {
                onPayClick()
            }
            mBtnWatchFree.setSafeOnClickListener {
                watchFree()
            }
        }

    }


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the store or a login screen fetches the photo
        // info again and refreshes the paid state.
        if (!TextUtils.isEmpty(mId)) {
            mViewModel.getInfo(mId!!)
        }
    }


    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()

        mImageView = findViewById(R.id.iv_img)
        mPayLayout = findViewById(R.id.layout_pay)
        mBtnPay = findViewById(R.id.btn_unlock)
        mBtnWatchFree = findViewById(R.id.btn_watch_free)
        mBtnClose = findViewById(R.id.btn_close)
        mTvNotice = findViewById(R.id.notice)

        // Needs the URL extra to exist; startActivity always puts one, which may be empty.
        mUrl = intent.getStringExtra("URL")!!
        mId = intent.getStringExtra("id")

        // With an id, the image waits for the info fetch, so a private photo is not loaded before
        // the pay check.
        if (TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mUrl)) {

            ImageLoader.getInstance().display(
                this, ImageConfig.Builder()
                    .url(mUrl)
                    .into(mImageView)
                    .placeholder(R.drawable.bg_homepage_banner_item_loading)
                    .cacheStrategy(3)
                    .build()
            )
        }

        mImageView.setSafeOnClickListener {
            ActivityCompat.finishAfterTransition(this)
        }

        mBtnClose.setSafeOnClickListener {
            finish()
        }

    }

    @CheckLogin(userDefine = 1)
    private fun watchFree() {
        Count.getInstance().onEvent("watch_photo_free")

        // Premium users just hide the lock; other users get the photo-limit dialog, and the lock
        // stays.
        if (UserInfo.isPremium) {
            mPayLayout.gone()
        } else {
            Count.getInstance().onEvent("show_premium_dialog_private_photo_limit")
            DialogFactory.showPhotoLimitDialog(this)
        }
    }

    @CheckLogin(userDefine = 1)
    private fun onPayClick() {

        // true when the gold balance is below the price; null when there is no bean
        val temp = mBean?.let {
            // Every branch yields gold < price; the String, Collection and Map branches first
            // return with no action when the value is empty.
            when (val bean: Any = it) {
                is String -> {
                    if (bean.isEmpty()) {
                        return
                    }
                    Count.getInstance().onEvent("private_photo_play_click")
                    UserInfo.gold < mBean!!.price
                }

                is Collection<*> -> {
                    if (bean.isEmpty()) {
                        return
                    }
                    Count.getInstance().onEvent("private_photo_play_click")
                    UserInfo.gold < mBean!!.price
                }
                is Map<*, *> -> {
                    if (bean.isEmpty()) {
                        return
                    }
                    Count.getInstance().onEvent("private_photo_play_click")
                    UserInfo.gold < mBean!!.price
                }
                else -> {
                    Count.getInstance().onEvent("private_photo_play_click")
                    UserInfo.gold < mBean!!.price
                }
            }
        }

        // true opens the store, false unlocks by mId, and null (no bean) does nothing.
        if (temp == true) {
            LoginManager.getInstance().toStore(this)
        } else if (temp == false) {
            // mId is non-empty here, since mBean only comes from getInfo, which onResume calls
            // only for a non-empty id.
            mViewModel.unlockPhoto(mId!!)
        }
    }
}
