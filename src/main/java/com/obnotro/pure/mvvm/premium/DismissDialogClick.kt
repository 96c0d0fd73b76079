/*
 * Click handler usable as a (View) -> Unit that only dismisses its bottom-sheet dialog.
 */
package com.obnotro.pure.mvvm.premium

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissDialogClick(private val dialog: BottomSheetDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
    }
}
