/*
 * Callback for a click on a list item, given its view and position.
 */
package com.obnotro.pure.mvvm.base

import android.view.View

interface OnItemClickListener {


    fun onItemClick(v: View, position: Int)

}
