/*
 * Binds host income items into income_list_item rows, showing each title and its gold value turned
 * into text by concatenation with an empty string.
 */
package com.obnotro.pure.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.response.HostIncomeResponse;

public class IncomeAdapter extends BaseQuickAdapter<HostIncomeResponse.IncomeItem , BaseViewHolder>{

    public IncomeAdapter() {
        super(R.layout.income_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HostIncomeResponse.IncomeItem data) {
        helper.setText(R.id.title,data.title);
        helper.setText(R.id.gold,""+data.gold);
    }
}
