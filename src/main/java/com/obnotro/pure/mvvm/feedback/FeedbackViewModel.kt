/*
 * Submits feedback through the repository and reports loading, the result, and errors through a
 * single live data that the activity observes.
 */
package com.obnotro.pure.mvvm.feedback

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class FeedbackViewModel : BaseViewModel() {

    val liveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    fun submitFeedback(content: String, contact: String) {
        add(
            ApiRepository
                .submitFeedback(content, contact)
                .doOnSubscribe {
                    // Loading is posted when the request is subscribed, so observers see it before
                    // any data or error.
                    showLoading(liveData)
                }
                .subscribe(
                    {
                        // Success and failure both land in the same liveData, with failures passed
                        // through MVVMErrorConsumer.
                        showData(liveData, it)
                    },
                    MVVMErrorConsumer(liveData)
                )
        )
    }
}
