/*
 * Binds one statement record to an item_gold_record row: title, description, signed amount and
 * formatted time. When the record has an aid, it also makes the description clickable. Clicks go
 * to the adapter's item child click listener, so the hosting screen handles them.
 */
package com.obnotro.pure.ui.adapter

import android.text.TextUtils

import androidx.core.text.HtmlCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.toDateString
import com.obnotro.pure.model.response.StatementResponse
import com.obnotro.pure.widgets.AutoLinkStyleTextView

class StatementAdapter : BaseQuickAdapter<StatementResponse, BaseViewHolder>(R.layout.item_gold_record){
    override fun convert(helper: BaseViewHolder, item: StatementResponse) {
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.desc, item.desc)
        // Action 1 uses the add-money string and action 2 the subtract-money string, both parsed
        // as HTML. Any other action leaves the amount text as it was.
        when (item.action) {
            1 ->
                helper.setText(
                    R.id.money,
                    HtmlCompat.fromHtml(
                        mContext.getString(
                            R.string.money_detail_add_money,
                            item.change.toString()
                        ), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
            2 ->
                helper.setText(
                    R.id.money,
                    HtmlCompat.fromHtml(
                        mContext.getString(
                            R.string.money_detail_sub_money,
                            item.change.toString()
                        ), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
        }
        helper.setText(R.id.time, item.ctime.toDateString())
        val textView = helper.getView<AutoLinkStyleTextView>(R.id.desc)
        // A non-empty aid makes rid the default link text, and null clears it otherwise.
        if (!(TextUtils.isEmpty(item.aid))) {
            textView.setDefaultTextValue(item.rid.toString())
            textView.setOnClickCallBack {
                // Subtracting headerLayoutCount turns the row position into an index into the data
                // list.
                onItemChildClickListener?.onItemChildClick(this@StatementAdapter, textView, helper.layoutPosition - headerLayoutCount)
            }
        } else {
            textView.setDefaultTextValue(null)
        }
    }
}
