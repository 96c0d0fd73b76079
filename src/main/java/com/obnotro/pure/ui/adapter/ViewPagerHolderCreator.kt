package com.obnotro.pure.ui.adapter

/**
 * The type parameter lets createViewHolder return the concrete holder type.
 */
interface ViewPagerHolderCreator<VH : ViewPagerHolder<*>> {
    fun createViewHolder(): VH
}
