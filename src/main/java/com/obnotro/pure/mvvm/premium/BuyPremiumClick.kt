/*
 * Handles a buy click in a bottom-sheet dialog: it closes the sheet, records the event through
 * Count, and only when mLastChecked is below mPremiumItems.size asks the activity to buy that
 * PremiumItem.
 */
package com.obnotro.pure.mvvm.premium

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnotro.pure.model.PremiumItem
import com.obnotro.pure.statistical.Count

internal class BuyPremiumClick(private val dialog: BottomSheetDialog, private val activity : PremiumMemberActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        Count.getInstance().onEvent("premium_bottom_dialog_buy_click")
        if(activity.mLastChecked < activity.mPremiumItems.size){
            activity.buyPremiumUser(activity.mPremiumItems[activity.mLastChecked] as PremiumItem)
        }
    }
}
