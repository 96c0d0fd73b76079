/*
 * Shows up to four recommended hosts from the intent in a grid and lets the user start a video
 * call with the selected one. initViews builds the RecyclerView and the click handlers, then calls
 * setData, which needs mRecyclerView and mAdapter to be set already. The isCall flag links the
 * call button to onDestroy: if the user leaves without calling while one host is shown, a scene
 * notice is sent through IMClient.
 */
package com.obnotro.pure.mvvm.home.recommend

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.model.VideoChatMsg
import com.obnotro.pure.model.response.UserListResponse.SingleChatBean
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.GridRecommendAdapter
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.widgets.GridSpacingItemDecoration

import kotlin.math.min

class AnRecommendDialog : BaseActivity() {

    private lateinit var mRecyclerView: RecyclerView
    private var isCall = false;
    private lateinit var mAdapter: GridRecommendAdapter

    private fun setData() {
        // The "data" extra must be present, because a missing list throws here.
        val list =
            intent.getParcelableArrayListExtra<SingleChatBean>("data")!!
        // Only the first four items are changed and shown. For example, a list of 6 gives maxSize
        // 4 and subList(0, 4).
        val maxSize = min(4, list.size)
        for (i: Int in 0 until maxSize) {
            list[i].status = 1;
            // With a single item, its itemType becomes 1 and the grid drops to one column in the
            // step below.
            if (list.size == 1) {
                list[i].itemType = 1
            }
        }
        if (list.size == 1) {
            mRecyclerView.layoutManager = GridLayoutManager(this, 1)
        }
        mAdapter.setNewData(list.subList(0, min(4, list.size)))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_recommend
    }

    override fun onDestroy() {
        // This runs only when the call button was not used. In that case a single shown host gets
        // sendFucScene with scene 1.
        if (!isCall) {
            if (mAdapter.data.size == 1) {
                val bean: SingleChatBean = mAdapter.data[0]
                IMClient.getInstance().sendFucScene(1, bean.aid)
            }
        }
        super.onDestroy()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val call = findViewById<TextView>(R.id.btn_call)
        val recommendClose = findViewById<ImageView>(R.id.btn_close)

        Count.getInstance().onEvent("match_host_recommend_dialog_show")

        mRecyclerView = findViewById(R.id.recyclerView)
        mAdapter = GridRecommendAdapter(ArrayList())
        // Selection starts at position 0, so the call button picks the first host unless the
        // adapter's selection changes.
        mAdapter.changePosition(0)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dp2px(5f), ScreenUtils.dp2px(5f), false))
        recommendClose.setSafeOnClickListener {
            Count.getInstance().onEvent("match_host_recommend_dialog_close")
            finish()
        }
        call.setSafeOnClickListener {
            // This is set first so that onDestroy, reached after finish(), skips the scene notice.
            isCall = true
            Count.getInstance().onEvent("match_host_recommend_dialog_click_to_chat")
            val data = mAdapter.data
            val s = data[mAdapter.getSelectPosition()]
            val msg = VideoChatMsg()
            msg.type = s.callType
            msg.name = s.name
            msg.aid = s.aid
            msg.isSelfCaller = true
            msg.gender = 2
            msg.fromRecommend = true
            CallingWaitActivity.startActivity(this, msg, false)
            finish()
        }

        setData()
    }
}
