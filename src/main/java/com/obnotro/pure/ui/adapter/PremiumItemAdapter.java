/*
 * Binds premium items into item_premium_item rows, showing the days count and gold, and styles
 * each row by its isChecked flag.
 */
package com.obnotro.pure.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.PremiumItem;

import java.util.List;

public class PremiumItemAdapter extends BaseQuickAdapter<PremiumItem, BaseViewHolder> {

    public PremiumItemAdapter(List<PremiumItem> data) {
        super(R.layout.item_premium_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PremiumItem item) {
        holder.setText(R.id.day_nums, String.valueOf(item.days));
        holder.setText(R.id.gold, String.valueOf(item.gold));
        holder.setChecked(R.id.layout_box, item.isChecked);
        // Both branches set all three text colors and the background, since a recycled row may
        // carry the other state; checked rows are white on the select drawable.
        if (item.isChecked) {
            holder.setTextColor(R.id.day_nums, Color.WHITE);
            holder.setTextColor(R.id.gold, Color.WHITE);
            holder.setTextColor(R.id.days, Color.WHITE);
            holder.setBackgroundRes(R.id.layout_box, R.drawable.premium_item_drawable_select);
        } else {
            // Unchecked rows use opaque light grey, #ffcccccc in alpha-red-green-blue hex, on the
            // normal drawable.
            holder.setTextColor(R.id.day_nums, Color.parseColor("#ffcccccc"));
            holder.setTextColor(R.id.gold, Color.parseColor("#ffcccccc"));
            holder.setTextColor(R.id.days, Color.parseColor("#ffcccccc"));
            holder.setBackgroundRes(R.id.layout_box, R.drawable.premium_item_drawable_normal);
        }

    }
}
