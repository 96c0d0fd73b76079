/*
 * Shows a post-call rating screen where the user picks satisfied or unsatisfied, ticks reason
 * labels and submits them. The companion starter packs the call details into the Intent. initData
 * reads them back into the header views and the label lists. setViewsAndEvents binds the views and
 * keeps mResult, isGood and the submit button's enabled state in step with label clicks.
 * Submitting hands a CommentsData to the view model. fetchData then shows a result dialog whose
 * dismissal finishes the activity through onDismiss.
 */
package com.obnotro.pure.mvvm.home.comments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.donkingliang.labels.LabelsView
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.listeners.OnDismissListener
import com.obnotro.pure.model.CommentsData
import com.obnotro.pure.model.VideoChatMsg
import com.obnotro.pure.model.response.EvaluateConfigResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.dialog.DialogFactory
import java.util.Locale

/**
 * Acts as its own OnDismissListener, so the result dialog shown in fetchData can close this
 * screen.
 */
class CommentsDialog : BaseLifecycleActivity<CommentsDialogViewModel>(),
    OnDismissListener{

    private lateinit var mUserImg: ImageView
    private lateinit var mUserNickname: TextView
    private lateinit var mCallingTimeTv: TextView
    private lateinit var mSatisfiedView: TextView
    private lateinit var mUnSatisfiedView: TextView
    private lateinit var mLabelsView: LabelsView
    private lateinit var mUpdateBtn: TextView
    /**
     * Stays null if the extra is missing or of another type; cid and aid are then sent as null.
     */
    private var mVChatMsg: VideoChatMsg? = null
    private  var mEvaluateConfig: EvaluateConfigResponse? =null
    /**
     * Texts of the currently selected labels, in click order; the submit button is enabled exactly
     * when this is non-empty.
     */
    private val mResult = mutableListOf<String>()
    private val badList = mutableListOf<String>()
    private val goodList = mutableListOf<String>()
    /**
     * True while goodList is the shown label set; label positions are looked up in goodList or
     * badList depending on this flag.
     */
    private var isGood = false

    companion object{
        /**
         * 打开评分页
         *
         * @param vChatMsg 对方信息
         */
        fun startActivity(
            activity: Activity?,
            vChatMsg: VideoChatMsg?,
            evaluateConfigResponse: EvaluateConfigResponse?,
            userInfoResponse: UserInfoResponse,
            callingTime:Int
        ) {
            // The extra keys must match the ones read in initData; callingTime is a duration in
            // seconds.
            val intent = Intent(activity, CommentsDialog::class.java)
            intent.putExtra("vChatMsg", vChatMsg)
            intent.putExtra("evaluateConfig", evaluateConfigResponse)
            intent.putExtra("name", userInfoResponse.name)
            intent.putExtra("head", userInfoResponse.head)
            intent.putExtra("callingTime", callingTime)
            activity?.startActivity(intent)
        }
    }

    /**
     * Reads mCallingTimeTv, mLabelsView and the other views that setViewsAndEvents assigns, so
     * setViewsAndEvents must already have run, or a lateinit access throws.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val intent = intent

        if(intent != null){
            val vChatMsgObj = intent.getSerializableExtra("vChatMsg")

            if(vChatMsgObj is VideoChatMsg)
                mVChatMsg = vChatMsgObj

            val evaluateConfigObj = intent.getSerializableExtra("evaluateConfig")

            if(evaluateConfigObj is EvaluateConfigResponse)
                mEvaluateConfig = evaluateConfigObj

            val name = intent.getStringExtra("name")
            val head = intent.getStringExtra("head")
            val callingTime = intent.getIntExtra("callingTime",0)

            // Splits seconds into hours, minutes and seconds; for example, 3725 gives minutes 62,
            // seconds 5, hour 1, and 62 - 60 = 2, so the format receives 1, 2, 5.
            val minutes = callingTime / 60
            val seconds = callingTime % 60
            val hour = minutes / 60
            val time = String.format(Locale.US,getString(R.string.video_call_time),hour, minutes - hour * 60,seconds)

            ViewUtils.setText(mCallingTimeTv, time)
            ViewUtils.setText(mUserNickname, name)
            ImageLoader.getInstance().display(
                this@CommentsDialog,ImageConfig.Builder().url(head).setCircle().placeholder(
                    UserManager.getDefaultHeader(2)).into(mUserImg).build())
            // A null config passes null as the reward argument to the string format.
            ViewUtils.setText(mUpdateBtn,getString(R.string.submit_anonymously,mEvaluateConfig?.evaluateReward))

            // A non-empty config list replaces the default labels added in setViewsAndEvents; a
            // null or empty one leaves the defaults in place.
            val good = mEvaluateConfig?.good
            if(good?.isNotEmpty() == true){
                goodList.clear()
                goodList.addAll(good)
            }

            val bad = mEvaluateConfig?.bad
            if(bad?.isNotEmpty() == true){
                badList.clear()
                badList.addAll(bad)
            }

            // Matches the isGood = true set at the end of setViewsAndEvents, so the first screen
            // shows the satisfied labels.
            mLabelsView.setLabels(goodList)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_comments
    }

    override fun getViewModelClass(): Class<CommentsDialogViewModel> {
        return CommentsDialogViewModel::class.java
    }

    /**
     * Fills the default label texts and wires every listener; the initial rating state is set to
     * satisfied at the end.
     */
    override fun setViewsAndEvents() {
        Count.getInstance().onEvent("comment_dialog_show")
        badList.add(getString(R.string.comments_bad_1))
        badList.add(getString(R.string.comments_bad_2))
        badList.add(getString(R.string.comments_bad_3))
        badList.add(getString(R.string.comments_bad_4))


        goodList.add(getString(R.string.comments_good_1))
        goodList.add(getString(R.string.comments_good_2))
        goodList.add(getString(R.string.comments_good_3))
        goodList.add(getString(R.string.comments_good_4))
        goodList.add(getString(R.string.comments_good_5))

        ViewUtils.setOnClickListener(findViewById<View>(R.id.ic_close)) {
            Count.getInstance().onEvent("comment_dialog_close")
            finish()
        }

        mUpdateBtn = findViewById(R.id.btn_dialog_comments_rateus)
        ViewUtils.setOnClickListener(
            mUpdateBtn
        ) {
            // evaluateType is 1 for satisfied and 2 for unsatisfied; textId carries the selected
            // reason texts.
            val data = CommentsData()
            data.cid = mVChatMsg?.cid
            data.aid = mVChatMsg?.aid
            data.textId = mResult
            data.evaluateType = if(isGood) 1 else 2
            mViewModel.updateComments(data)
            countUserCommit()
        }

        mUserImg = findViewById(R.id.userImg)
        mUserNickname = findViewById(R.id.userNickname)
        mCallingTimeTv = findViewById(R.id.callingTime)
        mSatisfiedView = findViewById(R.id.satisfied)

        // Switching the rating drops the earlier selections and disables submit, because the label
        // positions now refer to the other list.
        ViewUtils.setOnClickListener(mSatisfiedView){
            isGood = true
            mResult.clear()
            mUpdateBtn.isEnabled = false
            mUpdateBtn.background = ContextCompat.getDrawable(this,R.drawable.shape_comments_btn_enable)
            changeRateStatus(R.drawable.ic_satisfied_checked,R.drawable.ic_unsatisfied)
            ViewUtils.setTextColor(mSatisfiedView,ContextCompat.getColor(this, R.color.comments_text_checked))
            ViewUtils.setTextColor(mUnSatisfiedView,ContextCompat.getColor(this, R.color.comments_text_unchecked))
            mLabelsView.setLabels(goodList)
            Count.getInstance().onEvent("click_comments_satisfied")
        }

        mUnSatisfiedView = findViewById(R.id.unsatisfied)

        ViewUtils.setOnClickListener(mUnSatisfiedView){
            isGood = false
            mResult.clear()
            mUpdateBtn.isEnabled = false
            mUpdateBtn.background = ContextCompat.getDrawable(this,R.drawable.shape_comments_btn_enable)
            changeRateStatus(R.drawable.ic_satisfied,R.drawable.ic_unsatisfied_checked)
            ViewUtils.setTextColor(mSatisfiedView,ContextCompat.getColor(this, R.color.comments_text_unchecked))
            ViewUtils.setTextColor(mUnSatisfiedView,ContextCompat.getColor(this, R.color.comments_text_checked))
            mLabelsView.setLabels(badList)
            Count.getInstance().onEvent("click_comments_unsatisfied")
        }

        mLabelsView = findViewById(R.id.labels)

        // position indexes the list matching isGood; a position past that list's end leaves text
        // empty and the event is ignored.
        mLabelsView.setOnLabelSelectChangeListener { label, _, isSelect, position ->

            var text = ""

            if(isGood && position < goodList.size)
                text = goodList[position]

            if(!isGood && position < badList.size)
                text = badList[position]

            if(TextUtils.isEmpty(text))
                return@setOnLabelSelectChangeListener

            if(isSelect){
                mResult.add(text)
            }else{
                // Removes every entry equal to the deselected text, so a duplicate label text is
                // cleared in a single deselect.
                val itr = mResult.iterator()

                while (itr.hasNext()) {
                    val ue = itr.next()
                    if(TextUtils.equals(ue,text)){
                        itr.remove()
                    }
                }
            }

            // The shape_comments_btn_enable background goes with the disabled state, and
            // shape_comments_btn goes with the enabled state.
            if(mResult.isEmpty()){
                mUpdateBtn.isEnabled = false
                mUpdateBtn.background = ContextCompat.getDrawable(this,R.drawable.shape_comments_btn_enable)
            }else{
                mUpdateBtn.isEnabled = true
                mUpdateBtn.background = ContextCompat.getDrawable(this,R.drawable.shape_comments_btn)
            }
        }

        //初始化为非常满意
        isGood = true
    }

    /**
     * Builds keys reason_0, reason_1 and so on in selection order; two picks give two entries, and
     * the map grows past its initial capacity of 2 when needed.
     */
    private fun countUserCommit() {
        val commitReason = HashMap<String, String>(2)
        for (i in 0 until mResult.size) {
            commitReason["reason_$i"] = mResult[i]
        }
        Count.getInstance().onEventParam("vchatscore_rate_us_click", commitReason)
    }


    /**
     * Sets the top icon of both rating texts, the checked icon on one and the plain icon on the
     * other; a missing drawable leaves that view unchanged.
     */
    private fun changeRateStatus(satisfiedResId: Int, unSatisfiedResId: Int) {
        var drawable = ContextCompat.getDrawable(this, satisfiedResId)

        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first or the icon takes no space.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mSatisfiedView.compoundDrawablePadding = ScreenUtils.dp2px(10f)
            mSatisfiedView.setCompoundDrawables(null, drawable, null, null)
        }

        drawable = ContextCompat.getDrawable(this, unSatisfiedResId)

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mUnSatisfiedView.compoundDrawablePadding = ScreenUtils.dp2px(10f)
            mUnSatisfiedView.setCompoundDrawables(null, drawable, null, null)
        }
    }

    /**
     * The NoneResponse callback shows the result dialog with true, and the Resource callback shows
     * it with false.
     */
    override fun fetchData() {
        fetchData(mViewModel.liveData,
            { v: NoneResponse ->
                DialogFactory.showCommentsResultDialog(this, true, this)
                // Hides the rating content behind the result dialog; the activity closes only when
                // that dialog calls onDismiss.
                ViewUtils.setVisibility(findViewById<View>(android.R.id.content), View.INVISIBLE)
            }, { v: Resource<NoneResponse> ->
                DialogFactory.showCommentsResultDialog(this, false, this)
                ViewUtils.setVisibility(findViewById<View>(android.R.id.content), View.INVISIBLE)
            } )
    }

    /**
     * Called by the result dialog passed this listener in fetchData.
     */
    override fun onDismiss() {

        finish()
    }
}
