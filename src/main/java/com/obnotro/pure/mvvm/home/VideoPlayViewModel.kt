/*
 * Exposes one MutableLiveData per video-screen action (like, follow, unfollow, buy, video info)
 * and fills it from an ApiRepository call. Each method takes the same path: on subscribe it calls
 * showLoading with that action's LiveData, on success showData passes it the response, and errors
 * go to an MVVMErrorConsumer built on the same LiveData. The subscription is then handed to add.
 */
package com.obnotro.pure.mvvm.home

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.response.VideoResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class VideoPlayViewModel: BaseViewModel() {
    /**
     * Created lazily on first access, so observers and the methods below share one instance.
     */
    val likeVideoLiveData: MutableLiveData<Resource<NoneResponse>> by lazy { MutableLiveData() }

    val followLiveData: MutableLiveData<Resource<NoneResponse>> by lazy { MutableLiveData() }

    /**
     * Filled only by unFollow.
     */
    val cancelFollowLiveData: MutableLiveData<Resource<NoneResponse>> by lazy { MutableLiveData() }

    /**
     * Filled by unlockVideo, which calls ApiRepository.buyVideo.
     */
    val buyVideoLiveData: MutableLiveData<Resource<NoneResponse>> by lazy { MutableLiveData() }

    val videoInfoLiveData: MutableLiveData<Resource<VideoResponse>> by lazy { MutableLiveData() }

    @CheckLogin(userDefine = 1)
    fun follow(aid: String) {
        // showLoading sits in doOnSubscribe, so the loading state is posted before any result or
        // error reaches the same LiveData.
        add(ApiRepository.follow(aid).doOnSubscribe {
            showLoading(followLiveData)
        }.subscribe({
            showData(followLiveData, it)
        }, MVVMErrorConsumer(followLiveData)))
    }



    fun likeVideo(uid: String, vid: String, like: Int) {
        add(
            ApiRepository.likeVideo(uid, vid, like).doOnSubscribe {
                showLoading(likeVideoLiveData)
            }.subscribe({
                showData(likeVideoLiveData, it)
            }, MVVMErrorConsumer(likeVideoLiveData))
        )
    }

    fun unFollow(aid: String) {
        add(ApiRepository.unFollow(aid).doOnSubscribe {
            showLoading(cancelFollowLiveData)
        }.subscribe({
            showData(cancelFollowLiveData,it)
        }, MVVMErrorConsumer(cancelFollowLiveData)))
    }

    fun unlockVideo(aid: String, vid: String) {
        add(ApiRepository.buyVideo(aid, vid).doOnSubscribe {
            showLoading(buyVideoLiveData)
        }.subscribe({
            showData(buyVideoLiveData, it)
        }, MVVMErrorConsumer(buyVideoLiveData)))

    }

    fun fetchVideoInfo(vid: String) {
        add(ApiRepository.getVideoInfo(vid).doOnSubscribe {
            showLoading(videoInfoLiveData)
        }.subscribe({
            showData(videoInfoLiveData, it)
        }, MVVMErrorConsumer(videoInfoLiveData)))
    }
}
