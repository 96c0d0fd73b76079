/*
 * Shows the invite screen: a share link, the user's invite code, totals of friends and gold, and a
 * paged list of invited friends. The share link is read from UserInfo.inviteUrl if cached,
 * otherwise built as a short dynamic link and cached there. The share, copy-link and copy-code
 * buttons all use mShareUrl or UserInfo.inviteCode. The list is filled through InviteViewModel's
 * liveData. initData asks for the first page, and the adapter's load-more callback asks for each
 * later page.
 */
package com.obnotro.pure.mvvm.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.gyf.immersionbar.ImmersionBar
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.model.InviteHistoryResponse
import com.obnotro.pure.model.InviteResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.WarningView
import com.obnotro.pure.widgets.easyrecyclerview.EasyRecyclerView
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration

class InviteActivity : BaseLifecycleActivity<InviteViewModel>() {
    companion object {
        fun startActivity(context: Context?) {
            context?.let {
                val intent = Intent(context, InviteActivity::class.java)
                it.startActivity(intent)
            }
        }
    }
    /**
     * Must be assigned before initAdapter runs, because the load-more listener is attached to its
     * inner recyclerView.
     */
    private lateinit var recyclerView: EasyRecyclerView
    private lateinit var warningView: WarningView
    private lateinit var mAdapter: InviteAdapter
    private lateinit var mTvInviteLink: TextView
    private lateinit var mTvInviteCode: TextView

    /**
     * Empty until a link is known, either read from the cache or returned by the short-link
     * request. The share button checks it to decide between building and sharing.
     */
    private var mShareUrl = ""
    /**
     * Does nothing for a null or empty link. Otherwise it opens the system chooser with the link
     * as plain text.
     */
    private fun onShareClicked(link: String?) {
        if (link != null && link.isNotEmpty()) {
            L.d("Deeplink", link)
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, link)
            startActivity(Intent.createChooser(share, getString(R.string.share_dialog_title)))
        }
    }
    /**
     * Writes to mTvInviteLink, so it needs setViewsAndEvents to have assigned the views first.
     */
    private fun generateContentLink() {
        mShareUrl = UserInfo.inviteUrl
        // A cached link is shown at once, with no loading indicator and no network request.
        if (!TextUtils.isEmpty(mShareUrl)) {
            mTvInviteLink.text = mShareUrl
            return
        }
        // Every request path hides the indicator again, because the completion listener calls
        // hideLoading on both success and failure.
        showLoading()
        // The current uid is put into both query parameters of the deep link.
        val uri = Uri.parse("https://app.example/homepage?aid=" + UserInfo.uid + "&MainPageuid=" + UserInfo.uid)
        // The listener is registered with this activity, so Play services Task drops it when the
        // activity stops. The link is then saved only if the activity is still active when the
        // request finishes.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(uri)
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.obnotro.pure").build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.obnotro.lila")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .build())
                .setGoogleAnalyticsParameters(DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("invite=" + UserInfo.rid)
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this) { task ->
                    hideLoading()
                    if (task.isSuccessful) {
                        // Short link created
                        val shortLink = task.result
                        mShareUrl = shortLink?.shortLink.toString()
                        mTvInviteLink.text = mShareUrl
                        // Caching the link in UserInfo lets later visits take the fast path above.
                        UserInfo.inviteUrl = mShareUrl
                    } else {
                        // On failure mShareUrl stays empty, so the next share tap starts a new
                        // request.
                        Count.getInstance().onEvent("invite_link_create_failed")
                        L.e(task.exception)
                        ToastUtil.showShortToast(task.exception.toString())
                    }
                }
    }

    override fun getLayoutId(): Int = R.layout.activity_invite
    override fun getViewModelClass(): Class<InviteViewModel> = InviteViewModel::class.java

    lateinit var mTvTotalFriends: TextView
    lateinit var mTvTotalGolds: TextView

    /**
     * Starts link creation and the first page request together. The true argument marks this as a
     * refresh request.
     */
    override fun initData(savedInstanceState: Bundle?) {
        generateContentLink()
        mViewModel.getInviteDetail(true)
    }

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()

        showArrowBackIcon()
        setTitle(R.string.invite_friends)
        mTvInviteLink = findViewById(R.id.invite_link)
        mTvTotalFriends = findViewById(R.id.invite_people_num)
        mTvTotalGolds = findViewById(R.id.invite_people_gold)
        recyclerView = findViewById(R.id.recyclerview)
        warningView = findViewById(R.id.warningview)
        mTvInviteCode = findViewById(R.id.invite_code)

        // Runs after the finds above, because initAdapter reads recyclerView.
        initAdapter()
        mTvInviteCode.text = UserInfo.inviteCode
        findViewById<View>(R.id.btn_share).setSafeOnClickListener {
            // With no link yet, the tap only starts a request. The user has to tap again once the
            // link appears to open the share sheet.
            if (mShareUrl.isEmpty()) {
                generateContentLink()
            } else {
                onShareClicked(mShareUrl)
            }
        }
        findViewById<View>(R.id.invite_link_copy).setSafeOnClickListener {
            Count.getInstance().onEvent("invite_link_copy_click")
            val clipboard: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Invite url", mShareUrl)
            clipboard.setPrimaryClip(clipData)
            ToastUtil.showShortToast(R.string.copy_success)
        }
        findViewById<View>(R.id.invite_code_copy).setSafeOnClickListener {
            Count.getInstance().onEvent("invite_code_copy_click")
            val clipboard: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Invite code", UserInfo.inviteCode)
            clipboard.setPrimaryClip(clipData)
            ToastUtil.showShortToast(R.string.copy_success)
        }
    }

    private fun initAdapter() {
        mAdapter = InviteAdapter()
        // Each row opens the profile of that friend's aid. Null entries are ignored.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val response: InviteResponse? = mAdapter.data.get(position)
            response?.let {
                LoginManager.getInstance().toUserPage(this, it.aid)
            }
        }

        // Each time the list scrolls to its end, the next page is requested with false, meaning
        // append rather than refresh.
        mAdapter.setOnLoadMoreListener({ mViewModel.getInviteDetail(false) }, recyclerView.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(mAdapter)
        recyclerView.addItemDecoration(DividerDecoration(Color.parseColor("#E8E8E8"), 1))
    }

    override fun fetchData() {
        // A refresh replaces the list and updates both totals. Any other page only appends rows.
        // For example, 10 rows plus a page of 10 gives 20, and the totals stay unchanged.
        fetchData(mViewModel.liveData, { it: InviteHistoryResponse ->
            if (it.isRefresh) {
                mTvTotalFriends.text = it.totalInvite.toString()
                mTvTotalGolds.text = it.totalGain.toString()
                mAdapter.setNewData(it.list)
            } else {
                mAdapter.addData(it.list)
            }

            // hasMore keeps load-more on. Otherwise the end footer is shown and paging stops.
            if (it.hasMore) {
                mAdapter.loadMoreComplete()
                mAdapter.setEnableLoadMore(true)
            } else {
                mAdapter.loadMoreEnd()
                mAdapter.setEnableLoadMore(false)
            }

            // Checks the whole adapter list, not just this page, so an empty later page keeps rows
            // that are already shown.
            if (mAdapter.data.isEmpty()) {
                warningView.showOtherWarning(R.drawable.ic_no_following, R.string.no_invite_friends)
            } else {
                warningView.gone()
            }
        }, { onError(it); mAdapter.loadMoreFail() })
    }
}
