/*
 * Loads the user's profile and album together, copies the profile into mUploadInfo and shows the
 * album in mAdapter with one add entry kept last. Each editor writes straight back into that
 * shared state: pickers into mUploadInfo, the avatar into mHead, and photos into the adapter list.
 * The picked photos come back through addPhotosToBanner and addLocalHeadToList. Save reads the
 * name field and posts mUploadInfo, the adapter list and mHead in one call. Only a successful save
 * shows the toast and closes the screen.
 */
package com.obnotro.pure.mvvm.info

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.imageloader.GlideEngine
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.InfoEditHeaderBean
import com.obnotro.pure.model.UploadInfo
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.activity.ChooseCountryActivity
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.settings.language.LanguageChooseActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.InfoEditBannerAdapter
import com.obnotro.pure.utils.ToastUtil
import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * 编辑资料：头像、相册、昵称、生日、国家和翻译语言，保存时由 UserInfoEditViewModel 先上传本地图片再提交。
 */
class UserInfoEditActivity : BaseLifecycleActivity<UserInfoEditViewModel>() {
    companion object {
        /**
         * Request code for the country picker, matched again in onActivityResult.
         */
        private const val REQ_COUNTRY = 1002
        /**
         * Cap on album photos, not counting the add entry. It sets the picker's count, stops
         * insertion in addPhotosToBanner and decides whether the add entry is shown.
         */
        private const val MAX_BANNER = 8

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserInfoEditActivity::class.java))
        }
    }

    private lateinit var mIvHead: ImageView
    private lateinit var mEtName: EditText
    private lateinit var mTvBirthday: TextView
    private lateinit var mTvCountry: TextView
    private lateinit var mTvLanguage: TextView
    private lateinit var mAdapter: InfoEditBannerAdapter

    /**
     * The form that save posts. It is filled from the loaded profile, then changed by each picker
     * on this screen.
     */
    private val mUploadInfo = UploadInfo()
    /**
     * Avatar sent with save. It holds the server URL after loading, and a local path flagged
     * needUpload after a pick.
     */
    private var mHead = InfoEditHeaderBean()
    /**
     * A single shared instance, so refreshAddBean can take it out and put it back last.
     */
    private val mAddBean = InfoEditHeaderBean().apply { isAdd = true }

    override fun getLayoutId(): Int = R.layout.activity_user_info_edit

    override fun getViewModelClass(): Class<UserInfoEditViewModel> = UserInfoEditViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init()
        showArrowBackIcon()
        setTitle(R.string.info_edit_title)

        mIvHead = findViewById(R.id.img_info_edit_head)
        mEtName = findViewById(R.id.et_info_edit_name)
        mTvBirthday = findViewById(R.id.tv_info_edit_birthday)
        mTvCountry = findViewById(R.id.tv_info_edit_country)
        mTvLanguage = findViewById(R.id.tv_info_edit_language)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_info_edit_banner)
        recyclerView.layoutManager = UserInfoEditHeadLayoutManager()
        mAdapter = InfoEditBannerAdapter()
        recyclerView.adapter = mAdapter
        // Lock taps toggle privacy, the add entry opens the picker, and any other photo asks
        // before deleting.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            if (view.id == R.id.lock) {
                // Unlocking always works; locking only while isLockEnable allows another lock.
                if (bean.isLocked || mAdapter.isLockEnable()) {
                    bean.isLocked = !bean.isLocked
                    mAdapter.notifyDataSetChanged()
                }
            } else if (bean.isAdd) {
                // The add entry is last, so size - 1 is the photo count. With 3 photos the size is
                // 4 and the picker allows 8 - 3 = 5 more.
                selectPhoto(true, MAX_BANNER - (mAdapter.data.size - 1))
            } else {
                MaterialDialog(this).show {
                    message(R.string.info_edit_delete_photo)
                    positiveButton(R.string.confirm) {
                        // The removal may leave room, so refreshAddBean puts the add entry back if
                        // it was dropped for a full album.
                        mAdapter.remove(position)
                        refreshAddBean()
                    }
                    negativeButton(R.string.cancel)
                }
            }
        }
        // Before the banner response arrives, the list holds only the add entry, so photos can be
        // added at once.
        refreshAddBean()

        // The avatar takes exactly one image; the false flag routes the pick to the head rather
        // than the album.
        mIvHead.setSafeOnClickListener { selectPhoto(false, 1) }
        mTvBirthday.setSafeOnClickListener { showBirthdayPicker() }
        mTvCountry.setSafeOnClickListener {
            startActivityForResult(Intent(this, ChooseCountryActivity::class.java), REQ_COUNTRY)
        }
        mTvLanguage.setSafeOnClickListener {
            LanguageChooseActivity.startActivity(this, 0, LanguageChooseActivity.REQ_LANGUAGE, mUploadInfo.languageCode, null)
        }
        findViewById<View>(R.id.btn_info_edit_save).setSafeOnClickListener {
            Count.getInstance().onEvent("info_edit_save_click")
            // The name field has no watcher, so it is read and trimmed only when saving.
            mUploadInfo.name = mEtName.text.toString().trim()
            // The adapter list is passed as it stands, including the add entry when one is shown.
            mViewModel.postInfo(mUploadInfo, mAdapter.data, mHead)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The two requests are independent; their results arrive through the LiveData observed in
        // fetchData.
        mViewModel.getUserData()
        mViewModel.getBanner(UserInfo.uid)
    }

    override fun fetchData() {
        // Every field is copied, including gender, desc and city that this screen never edits, so
        // the save posts them back unchanged.
        fetchData(mViewModel.userInfoLiveData, { info: PersonalInfoResponse ->
            mUploadInfo.name = info.name
            mUploadInfo.gender = info.gender
            mUploadInfo.desc = info.desc
            mUploadInfo.city = info.city
            mUploadInfo.country = info.country
            mUploadInfo.birthday = info.birthday
            mUploadInfo.languageCode = info.languageCode
            mEtName.setText(info.name)
            mTvBirthday.text = info.birthday
            mTvCountry.text = countryName(info.country)
            mTvLanguage.text = info.languageName
            mHead = InfoEditHeaderBean().apply { imageUrl = info.head }
            showHead(info.head)
        })
        fetchData(mViewModel.bannerLiveData, {
            // Free banners come first, then private ones; a private banner (isPrivate 1) starts
            // locked.
            val beans = (it.freeBanner + it.privateBanner).map { banner ->
                InfoEditHeaderBean().apply {
                    imageUrl = banner.url
                    isLocked = banner.isPrivate == 1
                }
            }
            // setNewData replaces the whole list, add entry included, so refreshAddBean appends it
            // again. With 8 or more banners it is left off.
            mAdapter.setNewData(beans.toMutableList())
            refreshAddBean()
        })
        fetchData(mViewModel.updateInfoLiveData, {
            ToastUtil.showShortToast(R.string.info_edit_saved)
            finish()
        })
    }

    /**
     * 选择图片后的回调：加入相册列表
     */
    fun addPhotosToBanner(photos: ArrayList<Photo>?) {
        photos?.forEach { photo ->
            if (mAdapter.data.count { !it.isAdd } >= MAX_BANNER) return@forEach
            // Inserting at size - 1 keeps the add entry last. The count skips the add entry, so
            // with 6 photos and 3 picked, two are inserted and the third is skipped.
            mAdapter.data.add(mAdapter.data.size - 1, InfoEditHeaderBean().apply { imagePath = photo.path })
        }
        refreshAddBean()
    }

    /**
     * 选择图片后的回调：替换头像，保存时上传
     */
    fun addLocalHeadToList(path: String) {
        mHead = InfoEditHeaderBean().apply {
            imagePath = path
            needUpload = true
        }
        // The local file shows at once; it is only uploaded at save.
        showHead(File(path))
    }

    /**
     * The add entry stays last while there is room for another photo.
     */
    private fun refreshAddBean() {
        // Removing before adding keeps a single add entry, always last. With 7 photos the size is
        // 7 < 8, so it is added; with 8 it stays off.
        mAdapter.data.remove(mAddBean)
        if (mAdapter.data.size < MAX_BANNER) {
            mAdapter.data.add(mAddBean)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * head is either a URL string or a File. The placeholder follows the user's gender.
     */
    private fun showHead(head: Any) {
        ImageLoader.getInstance().display(this, ImageConfig.Builder()
            .url(head)
            .setCircle()
            .placeholder(UserManager.getDefaultHeader(UserInfo.gender))
            .into(mIvHead)
            .build())
    }

    private fun selectPhoto(isAddBanner: Boolean, count: Int) {
        // The isAddBanner flag goes into the callback so the result reaches the album or the
        // avatar.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
            .setFileProviderAuthority("com.obnotro.pure.FileProvider")
            .setCount(count)
            .setVideo(false)
            .setGif(false)
            .filter("image/png", "image/jpg", "image/jpeg")
            .setCleanMenu(false)
            .setPuzzleMenu(false)
            .setCameraLocation(0)
            .start(UserInfoEditPhotoCallback(isAddBanner, this))
    }

    private fun showBirthdayPicker() {
        // Birthdays are kept as yyyy-MM-dd.
        val calendar = Calendar.getInstance()
        // A birthday that doesn't split into three numbers leaves the calendar on today. Calendar
        // months start at 0, so "1995-07-03" sets month 6, and picking month 6 writes back "07".
        val parts = (mUploadInfo.birthday ?: "").split("-").mapNotNull { it.toIntOrNull() }
        if (parts.size == 3) calendar.set(parts[0], parts[1] - 1, parts[2])
        DatePickerDialog(this, { _, year, month, day ->
            mUploadInfo.birthday = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)
            mTvBirthday.text = mUploadInfo.birthday
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun countryName(code: String?): String {
        if (code.isNullOrEmpty()) return ""
        // A region-only Locale gives the English country name, e.g. "FR" gives "France"; null or
        // empty gives an empty label.
        return Locale("", code).getDisplayCountry(Locale.ENGLISH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            REQ_COUNTRY -> {
                // The code goes into the upload and the name into the label, both taken from the
                // picker's result.
                mUploadInfo.country = data.getStringExtra("country_code")
                mTvCountry.text = data.getStringExtra("country_name")
            }
            LanguageChooseActivity.REQ_LANGUAGE -> {
                mUploadInfo.languageCode = data.getStringExtra("language_code")
                mTvLanguage.text = data.getStringExtra("language_name")
            }
        }
    }
}
