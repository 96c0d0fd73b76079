/*
 * Shows a review result dialog screen. Its picture, message and button depend on the review type
 * and bad-review level passed in the launching intent. startActivity packs type, level, name and
 * aid as extras. initViews binds the views, reads those extras back, logs a show event through
 * Count and wires the confirm and close clicks for the chosen case. A good review's confirm opens
 * a text chat with aid, and a low bad review links to ReviewTipActivity from the notice text. A
 * high bad review hides the close icon, and together with onBackPressed this leaves confirm as the
 * only way out.
 */
package com.obnotro.pure.mvvm.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.getSpannableString
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.statistical.Count

/**
 * 打分弹窗
 */
class ReviewDialogActivity : BaseActivity() {

    companion object {

        /**
         * @param type 1为好评 2为差评
         * @param level 差评等级
         * @param name 主播名称
         * @param aid 主播id
         */
        @JvmStatic
        fun startActivity(context: Context?, type: Int, level: Int, name: String, aid: String) {
            // With a null context nothing is started and the call does nothing.
            context?.apply {
                val intent = Intent(this, ReviewDialogActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("level", level)
                intent.putExtra("name", name)
                intent.putExtra("aid", aid)
                startActivity(intent)
            }
        }
    }

    private var mType = 1
    private var mLevel = 1
    private var mName = ""
    private var aid = ""

    private lateinit var mIvClose: ImageView
    private lateinit var mTvContent: TextView
    private lateinit var mTvNotice: TextView
    private lateinit var mIvImage: ImageView
    private lateinit var mTvConfirm: TextView


    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_review
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mIvClose = findViewById(R.id.close)
        mTvContent = findViewById(R.id.content)
        mTvNotice = findViewById(R.id.notice)
        mIvImage = findViewById(R.id.image)
        mTvConfirm = findViewById(R.id.ok)
        intent?.let {
            mType = intent.getIntExtra("type", 1)
            mLevel = intent.getIntExtra("level", 1)
            // The !! makes a missing name or aid extra throw, so callers must supply both, as
            // startActivity does.
            mName = intent.getStringExtra("name")!!
            aid = intent.getStringExtra("aid")!!
        }
        // Only types 1 and 2, and under type 2 only levels 1 and 2, change the views; any other
        // value keeps the layout's defaults and only the close click is wired.
        when (mType) {
            1 -> {
                Count.getInstance().onEvent("show_good_review_dialog")
                mIvImage.setImageResource(R.drawable.ic_dialog_review_good)
                mTvContent.text = getString(R.string.dialog_review_good, mName)
                mTvConfirm.text = getString(R.string.dialog_review_good_thanks)
                mTvNotice.gone()
                mTvConfirm.setSafeOnClickListener {
                    // With an empty aid the tap does nothing and the dialog stays open.
                    if (!TextUtils.isEmpty(aid)) {
                        LoginManager.getInstance().textChat(this, aid, "", "", false)
                        finish()
                    }
                }
            }
            2 -> {
                when (mLevel) {
                    1 -> {
                        mIvImage.setImageResource(R.drawable.ic_dialog_review_bad_low)
                        mTvContent.text = getString(R.string.dialog_review_bad_low, mName)
                        mTvConfirm.text = getString(R.string.review_dialog_i_know)
                        mTvNotice.visible()
                        Count.getInstance().onEvent("show_low_level_bad_review_dialog")
                        // The notice text is passed as both arguments, with a link colour and a
                        // click lambda that opens ReviewTipActivity; setting LinkMovementMethod
                        // below is what lets clickable spans in a TextView receive taps.
                        val spannableString = getSpannableString(
                            getString(R.string.review_dialog_bad_why),
                            getString(R.string.review_dialog_bad_why), "#ff008aff") {
                            startActivity(Intent(this, ReviewTipActivity::class.java))
                        }
                        mTvNotice.text = spannableString
                        mTvNotice.movementMethod = LinkMovementMethod.getInstance()
                        mTvConfirm.setSafeOnClickListener {
                            finish()
                        }
                    }
                    2 -> {
                        mTvNotice.gone()
                        // Hiding close here pairs with onBackPressed, so the high-level case can
                        // only be left through confirm, which opens the tips page before
                        // finishing.
                        mIvClose.gone()
                        Count.getInstance().onEvent("show_high_level_bad_review_dialog")
                        mIvImage.setImageResource(R.drawable.ic_dialog_review_bad_high)
                        mTvContent.text = getString(R.string.dialog_review_bad_high)
                        mTvConfirm.text = getString(R.string.review_dialog_reads_helps)
                        mTvConfirm.setSafeOnClickListener {
                            startActivity(Intent(this, ReviewTipActivity::class.java))
                            finish()
                        }
                    }
                }
            }
        }
        mIvClose.setSafeOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        // Example: type 2 with level 2 swallows back; type 2 with level 1, or any type 1,
        // dismisses normally.
        if (mType == 2 && mLevel == 2) return
        super.onBackPressed()
    }
}
