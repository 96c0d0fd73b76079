/*
 * Creates StoreViewModel or PremiumMemberViewModel and hands each the application and licence key
 * this factory holds. Any other requested class throws IllegalArgumentException.
 */
package com.obnotro.pure.mvvm.store

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnotro.pure.mvvm.premium.PremiumMemberViewModel

/**
 * Builds the billing view models, which need the application and the Play licence key.
 */
class BillingViewModelFactory(
    private val application: Application,
    private val licenseKey: String
) : ViewModelProvider.Factory {

    /**
     * Each cast holds because its branch runs only when the requested class is the built class or
     * a supertype of it. A request for a shared supertype gets StoreViewModel, since that branch
     * is tested first.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(StoreViewModel::class.java) ->
                StoreViewModel(application, licenseKey) as T
            modelClass.isAssignableFrom(PremiumMemberViewModel::class.java) ->
                PremiumMemberViewModel(application, licenseKey) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
