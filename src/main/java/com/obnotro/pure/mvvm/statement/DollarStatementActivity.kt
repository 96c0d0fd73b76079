package com.obnotro.pure.mvvm.statement

import com.obnotro.pure.R

/**
 * 美元明细: the host's dollar statement (/payment/dollar/history), shown like the coin statement.
 */
class DollarStatementActivity : CoinsStatementActivity() {

    override val titleRes: Int = R.string.dollar_statement_title

    override fun load(isRefresh: Boolean) {
        mViewModel.getDollarDetailList(isRefresh)
    }
}
