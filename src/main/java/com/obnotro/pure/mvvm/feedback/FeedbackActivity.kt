/*
 * Collects a feedback message and a contact value, checks that both are non-blank, and passes them
 * to the view model for submission. setViewsAndEvents styles the system bars, binds the two text
 * fields and the send button, and aligns the fields' text to the layout direction. fetchData
 * watches the view model's live data and closes the screen once the submission succeeds.
 */
package com.obnotro.pure.mvvm.feedback

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.SystemUtils
import com.obnotro.pure.utils.ToastUtil

class FeedbackActivity : BaseLifecycleActivity<FeedbackViewModel>() {

    private lateinit var mEtContent: EditText
    private lateinit var mEtContact: EditText
    private lateinit var mBtnSend: Button

    override fun getLayoutId(): Int {
        // 指定布局文件的资源 ID
        return R.layout.activity_feedback
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()
        // 设置标题
        setTitle(R.string.feedback_title)
        // 显示返回箭头图标作为左上角按钮
        showArrowBackIcon()

        mEtContent = findViewById(R.id.et_content)
        // The content box anchors its text to the top, at the right in right-to-left layouts and
        // at the left otherwise.
        mEtContent.gravity = if (SystemUtils.isRTL()) {
            Gravity.RIGHT or Gravity.TOP
        } else {
            Gravity.LEFT or Gravity.TOP
        }
        mEtContact = findViewById(R.id.et_contact)
        // The contact field centres its text vertically and keeps the same right or left choice as
        // the content box.
        mEtContact.gravity = if (SystemUtils.isRTL()) {
            Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        mBtnSend = findViewById(R.id.btn_send)
        mBtnSend.setSafeOnClickListener {
            feedBack()
        }

    }


    private fun feedBack() {
        // The trim drops every character up to and including a space at both ends, so input of
        // only spaces or line breaks becomes empty and is rejected.
        val content: String = mEtContent.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast(R.string.content_empty)
            return
        }
        // The contact is checked only after the content passes, so at most one warning toast
        // appears per tap.
        val contact: String = mEtContact.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(contact)) {
            ToastUtil.showShortToast(R.string.contact_empty)
            return
        }
        // The click event is counted only when both fields are filled, right before the request is
        // made.
        Count.getInstance().onEvent("fb_submit_click")
        mViewModel.submitFeedback(content, contact)
    }

    override fun getViewModelClass(): Class<FeedbackViewModel> {
        return FeedbackViewModel::class.java
    }

    override fun fetchData() {
        // Only a success handler is given here: it shows a thank-you toast and finishes the
        // activity, so the form cannot be sent again from this screen.
        fetchData(mViewModel.liveData,
            success = {
                ToastUtil.showShortToast(R.string.feedback_thk)
                finish()
            }
        )
    }
}
