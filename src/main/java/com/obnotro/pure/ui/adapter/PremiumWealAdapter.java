/*
 * Binds each PremiumWealData to an item_premium_weal row, showing the icon and the description
 * from resource ids stored on the item, so both fields must hold valid resource ids.
 */
package com.obnotro.pure.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.PremiumWealData;

import java.util.List;

public class PremiumWealAdapter extends BaseQuickAdapter<PremiumWealData, BaseViewHolder> {

    public PremiumWealAdapter(List<PremiumWealData> list) {
        super(R.layout.item_premium_weal, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PremiumWealData item) {
        helper.setImageResource(R.id.icon, item.iconResId);
        helper.setText(R.id.desc, item.descResId);

    }

}
