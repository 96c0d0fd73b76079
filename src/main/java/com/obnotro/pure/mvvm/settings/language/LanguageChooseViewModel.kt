/*
 * Exposes the language list and the language-update result as LiveData for the dialog, each filled
 * from an ApiRepository stream. Every subscription is passed to add so the base view model holds
 * it, and errors go to an MVVMErrorConsumer bound to the same LiveData.
 */
package com.obnotro.pure.mvvm.settings.language

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.response.LanguageInfo
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.Resource

class LanguageChooseViewModel : BaseViewModel() {
    /**
     * Created lazily on first access, so the dialog's observer and the request write to one
     * instance.
     */
    val languageListLiveData: MutableLiveData<Resource<PageResponse<LanguageInfo>>> by lazy { MutableLiveData<Resource<PageResponse<LanguageInfo>>>() }
    val updateLiveData: MutableLiveData<Resource<NoneResponse>> by lazy { MutableLiveData<Resource<NoneResponse>>() }

    fun getLanguageList() {
        val disposable = ApiRepository.getLanguageList()
            .subscribe ({
                showData(languageListLiveData, it)
            }, MVVMErrorConsumer(languageListLiveData)
            )
        add(disposable)
    }

    fun updateLanguage(languageCode:String){
        // Posts the loading state when the request is subscribed, so observers see loading before
        // any result or error.
        val observable = ApiRepository.updateLanguage(languageCode).doOnSubscribe { showLoading(updateLiveData) }
        val disposable = observable.subscribe({ showData(
            updateLiveData,
            it
        )}, MVVMErrorConsumer(updateLiveData))
        add(disposable)
    }
}
