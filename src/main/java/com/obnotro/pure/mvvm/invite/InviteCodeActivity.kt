/*
 * Shows a single code field. Bind sends the trimmed text through InviteViewModel, and success on
 * bindLiveData shows a toast and closes the screen. Loading and refusal go through the base
 * class's fetchData handling.
 */
package com.obnotro.pure.mvvm.invite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.ToastUtil

/**
 * Binds the inviter's code to this account. A code the server refuses shows its message through
 * the default error toast.
 */
class InviteCodeActivity : BaseLifecycleActivity<InviteViewModel>() {
    companion object {
        /**
         * A null context opens nothing.
         */
        fun startActivity(context: Context?) {
            context?.let {
                val intent = Intent(context, InviteCodeActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private lateinit var mEtInviteCode: EditText

    override fun getLayoutId(): Int = R.layout.activity_invite_code
    override fun getViewModelClass(): Class<InviteViewModel> = InviteViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()
        showArrowBackIcon()
        setTitle(R.string.invite_code_title)
        mEtInviteCode = findViewById(R.id.et_invite_code)
        findViewById<View>(R.id.btn_bind).setSafeOnClickListener {
            Count.getInstance().onEvent("invite_code_bind_click")
            // The code is sent after trimming only, so an empty field still makes the request.
            mViewModel.bindInviteCode(mEtInviteCode.text.toString().trim())
        }
    }

    /**
     * Nothing is loaded before the user binds.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData() {
        fetchData(mViewModel.bindLiveData, {
            ToastUtil.showShortToast(R.string.invite_code_bind_success)
            finish()
        })
    }
}
