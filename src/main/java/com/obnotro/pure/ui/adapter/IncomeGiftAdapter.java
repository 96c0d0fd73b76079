/*
 * Reuses the income_list_item row for gifts: the title shows the gift name and the gold field
 * shows the number formatted through the x_num string resource.
 */
package com.obnotro.pure.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.GiftSystemBean;

public class IncomeGiftAdapter extends BaseQuickAdapter<GiftSystemBean, BaseViewHolder>{

    public IncomeGiftAdapter() {
        super(R.layout.income_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftSystemBean data) {
        helper.setText(R.id.title,data.name);
        helper.setText(R.id.gold,mContext.getString(R.string.x_num,""+data.number));
    }
}
