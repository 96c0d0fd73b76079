/*
 * Fetches the followed users page by page into liveData, showing loading on every subscribe and
 * routing errors to MVVMErrorConsumer.
 */
package com.obnotro.pure.mvvm.main.followings

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.Resource

class FollowedListViewModel : BaseViewModel() {

    val liveData: MutableLiveData<Resource<PageResponse<UserListResponse.SingleChatBean>>> by lazy {
        MutableLiveData<Resource<PageResponse<UserListResponse.SingleChatBean>>>()
    }

    private var mCurrentPage = 0

    @CheckLogin
    fun fetchFollowedList(isRefresh: Boolean) {
        // The page is computed in a local and stored in mCurrentPage only on success, so a failed
        // load-more retries the same page: with mCurrentPage at 2 it requests 3, and after a
        // failure it requests 3 again.
        val page = if (isRefresh) 1 else mCurrentPage + 1 // to do 第一次加载数据，isRefresh为false，mCurrentPage=1

        ApiRepository.getFollowedList(page)
                .doOnSubscribe {
                    showLoading(liveData)
                }
                .subscribe({
                    // The refresh flag is set on the response by hand before showData.
                    it.isRefresh = isRefresh
                    mCurrentPage = page
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData)).let { add(it) }

    }
}
