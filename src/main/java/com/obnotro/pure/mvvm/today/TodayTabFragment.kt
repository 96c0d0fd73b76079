/*
 * Shows a paged, pull-to-refresh list of today's posts and lets the user chat with an author, open
 * a profile, preview an image, play a clip, or block or report the author. setViewsAndEvents finds
 * the views, builds the adapter and wires every listener. fetchData subscribes to three ViewModel
 * LiveData streams: the list, publish results and block results. onResume triggers fetchList, so
 * every return to the fragment reloads the list. The menu dialogs share dialogType and mPosition
 * with the block-result handler, which reads them to pick a toast and to choose the row to remove.
 */
package com.obnotro.pure.mvvm.today

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.shinichi.library.ImagePreview
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.BlockEvent
import com.obnotro.pure.event.UpdateTodayUnreadEvent
import com.obnotro.pure.model.response.TodayResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.msg.chat.ChatActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.act.SimplePlayer
import com.obnotro.pure.utils.CallVideoUtil
import com.obnotro.pure.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class TodayTabFragment : BaseLifecycleFragment<TodayViewModel>() {

    var mRefreshLayout: SwipeRefreshLayout? = null
    var mRecyclerView: RecyclerView? = null
    lateinit var mTodayAdapter: TodayAdapter
    var mFabPublish: FloatingActionButton? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mCallType = -1

    var mFull = false

    override fun getLayoutResId() = R.layout.fragment_tab_today

    override fun getViewModelClass() = TodayViewModel::class.java

    override fun initData(savedInstanceState: Bundle?) {
    }

    companion object {
        fun newInstance(): Fragment {
            return TodayTabFragment()
        }
    }

    /**
     * Each base-class fetchData call pairs a LiveData with a success handler; only the list stream
     * also passes an error handler, which reports the error and calls loadMoreFail on the adapter.
     */
    override fun fetchData() {
        fetchData(mViewModel.todayListLiveData, {
            // A refresh replaces the adapter's rows and posts the first item's timestamp as
            // UpdateTodayUnreadEvent; the isNotEmpty check is needed because list[0] would throw
            // on an empty page.
            if (it.isRefresh) {
                mTodayAdapter.setNewData(it.list)
                if (it.list.isNotEmpty()) {
                    EventBus.getDefault()
                        .post(UpdateTodayUnreadEvent(it.list[0].timestamp))
                }
            } else {
                // Any result without isRefresh is appended after the rows already shown.
                mTodayAdapter.addData(it.list)
            }

            // hasMore decides whether the adapter keeps load-more active (loadMoreComplete) or
            // ends it (loadMoreEnd).
            if (it.hasMore) {
                mTodayAdapter.loadMoreComplete()
            } else {
                mTodayAdapter.loadMoreEnd(true)
            }
        }, { onError(it); mTodayAdapter.loadMoreFail() })

        fetchData(mViewModel.publishLiveData, {
            ToastUtil.showShortToast("Publish success,waiting for review!")
        })

        fetchData(mViewModel.blockLiveData, {
            // dialogType picks the toast: 1 is set by dialogBlack's OK button and 2 by the report
            // entry in dialogReportAndBlackShow; any other value shows no toast, but BlockEvent is
            // still posted and the row is still removed.
            if (dialogType == 1) { //屏蔽
                ToastUtil.showShortToast(R.string.block_success)
            } else if (dialogType == 2) { //举报
                ToastUtil.showShortToast(R.string.reported)
            }
            EventBus.getDefault().post(BlockEvent())
            // mPosition is the index saved when the row's menu icon was tapped.
            mTodayAdapter.remove(mPosition)
            mTodayAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Loading callbacks only drive the swipe spinner and ignore the tag; before setViewsAndEvents
     * assigns mRefreshLayout the safe call does nothing.
     */
    override fun showLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = false
    }

    /**
     * mTodayAdapter is lateinit and is created here, so fetchData's handlers depend on this method
     * having run first.
     */
    override fun setViewsAndEvents() {
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mFabPublish = findViewById(R.id.publish)
        ll_video_play = findViewById(R.id.ll_video_play)

        mRefreshLayout?.setColorSchemeResources(R.color.colorAccent)
        mRecyclerView?.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        mLinearLayoutManager = LinearLayoutManager(context)
        mRecyclerView?.layoutManager = mLinearLayoutManager
        mTodayAdapter = TodayAdapter()
        // The publish button is shown only when UserManager.isHost() is true.
        if (UserManager.isHost()) {
            mFabPublish?.visibility = View.VISIBLE
        } else {
            mFabPublish?.visibility = View.GONE
        }
        mRecyclerView?.adapter = mTodayAdapter

        // Pull-to-refresh calls fetchList() with its default argument, while load-more below
        // passes false.
        mRefreshLayout?.setOnRefreshListener {
            mViewModel.fetchList()
        }

        mTodayAdapter.setOnLoadMoreListener({
            mViewModel.fetchList(false)
        }, mRecyclerView)

        mFabPublish?.setSafeOnClickListener {
            onPublishClick()
        }

        // The bounds check skips clicks whose position is no longer inside the adapter's data; the
        // branch taken depends on the id of the clicked child view.
        mTodayAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position < mTodayAdapter.data.size) {
                val item = mTodayAdapter.data[position]
                mCallType = -1
                if (view.id == R.id.item_video_chat) {
                    // context is null once the fragment is detached, and in that case the video
                    // call is skipped.
                    context?.let {
                        CallVideoUtil.videoPlay5(item, it)
                    }
                } else if (view.id == com.obnotro.pure.R.id.item_msg) {
                    // A missing name is only logged as the analytics event "empty_name_today_tab";
                    // the chat still opens with the null name.
                    if (item.name == null) {
                        Count.getInstance().onEvent("empty_name_today_tab")
                    }
                    ChatActivity.startActivity(
                        context,
                        item.uid,
                        item.name,
                        item.head,
                        ""
                    )
                } else if (view.id == com.obnotro.pure.R.id.item_image) {
                    // Type 1 opens item.url as a single image at index 0, with no indicator and no
                    // download button, and it can be closed by dragging; context!! throws if the
                    // fragment is detached.
                    if (item.type == 1) {
                        ImagePreview.getInstance()
                            .setContext(context!!)
                            .setIndex(0)
                            .setImage(item.url)
                            .setShowIndicator(false)
                            .setShowDownButton(false)
                            .setEnableDragClose(true)
                            .start()
                    } else if (item.type == 2) {  //视频

                    }
                } else if (view.id == com.obnotro.pure.R.id.item_head || view.id == com.obnotro.pure.R.id.item_name) {
                    LoginManager.getInstance()
                        .toUserPage(context, item.uid)
                } else if (view.id == com.obnotro.pure.R.id.item_play) {
                    // The play icon opens SimplePlayer on the item's url with an empty second
                    // argument.
                    SimplePlayer.start(context, item.url, "")
                } else if (view.id == com.obnotro.pure.R.id.iv_menu) {
                    // The dialog is only shown here; the user acts on it later, so mPosition is
                    // already set before any block result can arrive.
                    dialogReportAndBlackShow(item)
                    mPosition = position
                }
            }
        }

        // A tap on the row itself opens the author's page; the cast to TodayResponse throws if the
        // adapter ever holds another type.
        mTodayAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < mTodayAdapter.data.size) {
                val response: TodayResponse = mTodayAdapter.data[position] as TodayResponse
                LoginManager.getInstance().toUserPage(context, response.uid)
            }
        }


        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    var mPosition: Int = 0

    /**
     * The shared GSYVideoManager player follows the fragment's lifecycle: it pauses here, resumes
     * in onResume and releases every video in onDestroy.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        // Runs on every resume, including the first, so it also supplies the initial load.
        mViewModel.fetchList()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    @CheckLogin(userDefine = 1)
    private fun onPublishClick() {
        // Reached only from the publish button's safe click listener.
        PublishStatusActivity.startActivity(context)
    }

    var ll_video_play: LinearLayout? = null

    // 举报和屏蔽
    fun dialogReportAndBlackShow(bean: TodayResponse) {
        // The dialog cannot be closed by touching outside it. Block delegates to dialogBlack,
        // which sets dialogType itself. Report sets dialogType to 2 before opening
        // dialogReportShow, so that choice drives the result toast.
        val dialog: Dialog = Dialog(requireActivity())
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_report_and_black)
        val tvBlack: TextView = dialog.findViewById(R.id.tv_black)
        val tvReport: TextView = dialog.findViewById(R.id.tv_report)
        val tvCancel: TextView = dialog.findViewById(R.id.tv_cancel)
        tvBlack.text = this.getResources().getString(R.string.blocked)
        tvBlack?.setSafeOnClickListener {
            dialogBlack(bean)
            dialog.dismiss()
        }
        tvReport?.setSafeOnClickListener {
            dialogType = 2
            dialogReportShow(bean)
            dialog.dismiss()
        }
        tvCancel?.setSafeOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        dialogWindow.setGravity(Gravity.CENTER) //设置对话框位置
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.attributes = lp
        // The width is written into lp after the first assignment, and the attributes are assigned
        // again so the window picks up the full display width.
        lp.width = requireActivity().windowManager.defaultDisplay.width //设置宽度
        dialogWindow.attributes = lp
        dialog.show()
    }

    /**
     * Read only by the block-result handler in fetchData, so it must be set before
     * mViewModel.block runs.
     */
    var dialogType = 0 //1屏蔽  2举报

    // 屏蔽
    fun dialogBlack(bean: TodayResponse) {
        // Only the OK button acts: it sets dialogType to 1, logs "home_block_click" and calls
        // block with the author's uid and 1; cancel just dismisses the dialog.
        val dialog: Dialog = Dialog(requireActivity())
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_black)
        val tvCancel: TextView = dialog.findViewById(R.id.tv_cancel)
        val tvOk: TextView = dialog.findViewById(R.id.tv_ok)
        tvOk?.setSafeOnClickListener {
            dialogType = 1
            Count.getInstance().onEvent("home_block_click")
            mViewModel.block(bean.uid, 1)
            dialog.dismiss()
        }
        tvCancel?.setSafeOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        dialogWindow.setGravity(Gravity.CENTER) //设置对话框位置
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.attributes = lp
        lp.width = requireActivity().windowManager.defaultDisplay.width //设置宽度
        dialogWindow.attributes = lp
        dialog.show()
    }


    fun dialogReportShow(bean: TodayResponse) {
        // Each of the four reason rows runs the same steps: it logs "home_block_click", calls
        // block(uid, 1) and dismisses the dialog. dialogType is already 2 from the calling dialog,
        // so the result shows the reported toast.
        val dialog: Dialog = Dialog(requireActivity())
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_report)
        val tvReport1: TextView = dialog.findViewById(R.id.tv_report1)
        val tvReport2: TextView = dialog.findViewById(R.id.tv_report2)
        val tvReport3: TextView = dialog.findViewById(R.id.tv_report3)
        val tvReport4: TextView = dialog.findViewById(R.id.tv_report4)
        val tvCancel: TextView = dialog.findViewById(R.id.tv_cancel)
        tvReport1?.setSafeOnClickListener {
            Count.getInstance().onEvent("home_block_click")
            mViewModel.block(bean.uid, 1)
            dialog.dismiss()
        }
        tvReport2?.setSafeOnClickListener {
            Count.getInstance().onEvent("home_block_click")
            mViewModel.block(bean.uid, 1)
            dialog.dismiss()
        }
        tvReport3?.setSafeOnClickListener {
            Count.getInstance().onEvent("home_block_click")
            mViewModel.block(bean.uid, 1)
            dialog.dismiss()
        }
        tvReport4?.setSafeOnClickListener {
            Count.getInstance().onEvent("home_block_click")
            mViewModel.block(bean.uid, 1)
            dialog.dismiss()
        }
        tvCancel?.setSafeOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        dialogWindow.setGravity(Gravity.CENTER) //设置对话框位置
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.attributes = lp
        lp.width = requireActivity().windowManager.defaultDisplay.width //设置宽度
        dialogWindow.attributes = lp
        dialog.show()
    }

    fun onBackPressed() {


    }

}
