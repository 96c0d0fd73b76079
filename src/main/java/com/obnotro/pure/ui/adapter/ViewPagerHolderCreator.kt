package com.obnotro.pure.ui.adapter

/**
 * The self-referencing bound lets createViewHolder return the concrete holder type.
 */
interface ViewPagerHolderCreator<VH : ViewPagerHolder<VH>> {
    fun createViewHolder(): VH
}
