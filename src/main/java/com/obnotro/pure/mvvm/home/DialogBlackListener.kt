/*
 * Dismisses the dialog held in the ref when the clicked view fires.
 */
package com.obnotro.pure.mvvm.home

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class DialogBlackListener(
    private val dialog: Ref.ObjectRef<Dialog>
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The ref is read at click time, so the dialog may be set after this listener is built.
        dialog.element.dismiss()
    }
}
