/*
 * Binds each received-gift entry to an item_gift_received row, showing its count as "x " plus the
 * number (3 becomes "x 3") and loading its gicon image with Glide into the row's icon view.
 */
package com.obnotro.pure.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.response.HomePageGiftResponse;

public class GiftReceivedAdapter  extends BaseQuickAdapter<HomePageGiftResponse.HomePageGiftBean, BaseViewHolder> {

    public GiftReceivedAdapter() {
        super(R.layout.item_gift_received);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageGiftResponse.HomePageGiftBean item) {
        helper.setText(R.id.tv_nums,"x "+item.number);
        Glide.with(mContext)
                .load(item.gicon)
                .into((ImageView)helper.getView(R.id.iv_gift));
    }
}
