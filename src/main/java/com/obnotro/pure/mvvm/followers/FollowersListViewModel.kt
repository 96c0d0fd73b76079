/*
 * Exposes a paged follower list plus follow and unfollow actions to the UI through three LiveData
 * holders. Each action gets an observable from ApiRepository, marks its own LiveData as loading on
 * subscribe, then sends success to showData and failure to MVVMErrorConsumer for that same
 * LiveData. Only the list request keeps state, the last successfully loaded page.
 */
package com.obnotro.pure.mvvm.followers

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class FollowersListViewModel : BaseViewModel() {

    //粉丝列表
    val followersListLiveData by lazy { MutableLiveData<Resource<PageResponse<UserListResponse.SingleChatBean>>>() }

    //关注
    val followLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    //取消关注
    val cancelFollowLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    //页码
    private var mCurrentPage: Int = 0

    @CheckLogin(userDefine = 1)
    fun follow(aid: String) {
        val followObservable = ApiRepository.follow(aid)
        // Loading is set on subscription, so observers of followLiveData see it before the result
        // or the error.
        val followDisposable = followObservable
            .doOnSubscribe { showLoading(followLiveData) }
            .subscribe({ showData(followLiveData, it) }, MVVMErrorConsumer(followLiveData))

        add(followDisposable)
    }

    @CheckLogin(userDefine = 1)
    fun unFollow(aid: String) {
        val cancelFollowObservable = ApiRepository.unFollow(aid)
        // Results go to cancelFollowLiveData rather than followLiveData, so a follow and an
        // unfollow in flight together keep separate states.
        val cancelFollowDisposable = cancelFollowObservable
            .doOnSubscribe { showLoading(cancelFollowLiveData) }
            .subscribe({ showData(cancelFollowLiveData, it) }, MVVMErrorConsumer(cancelFollowLiveData))

        add(cancelFollowDisposable)
    }

    @CheckLogin
    fun getFollowersList(isRefresh: Boolean) {
        // The page is advanced once the request succeeds. A refresh restarts at 1 and anything
        // else asks for the next page. Since the counter starts at 0, a first call without refresh
        // also loads page 1. A refresh followed by two load-mores requests pages 1, 2, 3.
        val page = if (isRefresh) 1 else mCurrentPage + 1
        val followersListObservable = ApiRepository.getFollowersList(page)
        val followersListDisposable = followersListObservable.doOnSubscribe { showLoading(followersListLiveData) }
            .compose(PageTransformer.setRefresh(isRefresh))
            .subscribe({
                // Because this runs only on success, a failed load-more leaves the counter alone:
                // after page 2 loads, a failed request for page 3 keeps it at 2, and the next call
                // asks for page 3 again.
                mCurrentPage = page
                showData(followersListLiveData, it)
            }, MVVMErrorConsumer(followersListLiveData))
        add(followersListDisposable)
    }

}
