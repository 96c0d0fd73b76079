/*
 * Shows a host's good and bad review counts, a rating summary derived from them, and a link to
 * ReviewTipActivity. setViewsAndEvents binds the nullable text views and builds the link.
 * fetchData subscribes to the view model's reviewLiveData with a success and a failure callback.
 * onResume asks the view model to load again, so the numbers refresh each time the fragment
 * resumes. Updates go through safe calls, so a view left unbound is skipped.
 */
package com.obnotro.pure.mvvm.report

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.core.getSpannableString
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment

/**
 * 主播评价报告
 */
class ReviewReportFragment : BaseLifecycleFragment<HostReportViewModel>() {

    private var mTvBadReviewNums: TextView? = null
    private var mTvGoodReviewNums: TextView? = null
    private var mTvReviewComments: TextView? = null
    private var mTvReviewIssue: TextView? = null

    companion object {

        @JvmStatic
        fun newInstance(): ReviewReportFragment {
            val args = Bundle()
            val fragment = ReviewReportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_review_report
    }

    override fun getViewModelClass(): Class<HostReportViewModel> {
        return HostReportViewModel::class.java
    }

    override fun fetchData() {
        fetchData(mViewModel.reviewLiveData, {
            mTvGoodReviewNums?.text = "${it.goodCount}"
            mTvBadReviewNums?.text = "${it.badCount}"
            // A zero total skips the rating, so no division by zero happens and the comment keeps
            // its previous text.
            val reviewTotal = it.badCount + it.goodCount
            if (reviewTotal > 0) {
                // Multiplying by 1.0 forces double division. Example: 3 good and 7 bad give 0.3,
                // which fails < 0.3 but passes < 0.5, so level 2 text is shown; 7 good and 3 bad
                // give 0.7, which falls to else and shows level 4.
                val goodRate = (it.goodCount * 1.0) / reviewTotal
                when {
                    goodRate < 0.3 -> {
                        mTvReviewComments?.setText(R.string.good_review_level_1)
                    }
                    goodRate < 0.5 -> {
                        mTvReviewComments?.setText(R.string.good_review_level_2)
                    }
                    goodRate < 0.7 -> {
                        mTvReviewComments?.setText(R.string.good_review_level_3)
                    }
                    else -> {
                        mTvReviewComments?.setText(R.string.good_review_level_4)
                    }
                }
            }
        }, {
            mTvGoodReviewNums?.text = "-"
            mTvBadReviewNums?.text = "-"
            // Only error code 1401 sets the level 0 text; other failures show dashes and leave the
            // comment as it was.
            if (it.errorCode == 1401) {
                mTvReviewComments?.setText(R.string.good_review_level_0)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mViewModel.fetchReviewData()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setViewsAndEvents() {
        mTvBadReviewNums = findViewById(R.id.bad_review_nums) as TextView?
        mTvGoodReviewNums = findViewById(R.id.good_review_nums) as TextView?
        mTvReviewComments = findViewById(R.id.review_comments) as TextView?
        mTvReviewIssue = findViewById(R.id.review_issue) as TextView?
        val spannableString = context?.let {
            it.getSpannableString(
                getString(R.string.whats_review), getString(R.string.whats_review),
                "#ff008aff"
            ) {
                startActivity(Intent(context, ReviewTipActivity::class.java))
            }
        }
        mTvReviewIssue?.text = spannableString
        mTvReviewIssue?.movementMethod = LinkMovementMethod.getInstance()
    }
}
