/*
 * Displays the review tips page, styling the status and navigation bars with dark icons before
 * setting its title and a back arrow.
 */
package com.obnotro.pure.mvvm.report

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.mvvm.base.BaseActivity

/**
 * 评价提示说明页
 */
class ReviewTipActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_review_tips
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true)
            .statusBarDarkFont(true).navigationBarDarkIcon(true).init()
        setTitle(R.string.review_tips)
        showArrowBackIcon()
    }
}
