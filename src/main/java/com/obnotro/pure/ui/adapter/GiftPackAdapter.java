/*
 * Fills item_list_gift_pack rows with a gift's name, its number formatted by the x_num string, and
 * its icon; the base quick adapter calls convert once per bound row.
 */
package com.obnotro.pure.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.core.App;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.GiftSystemBean;

public class GiftPackAdapter extends BaseQuickAdapter<GiftSystemBean, BaseViewHolder> {

    public GiftPackAdapter() {
        super(R.layout.item_list_gift_pack);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftSystemBean item) {
        helper.setText(R.id.txt_gift_item_name, item.name)
                .setText(R.id.txt_gift_item_price, mContext.getString(R.string.x_num, item.number + ""));

        // The icon loads with the application instance as context rather than the adapter's
        // mContext, and ic_gift_default shows both while loading and when the load fails.
        ImageLoader.getInstance().display(App.getInstance(),
                new ImageConfig.Builder()
                        .url(item.gicon)
                        .placeholder(R.drawable.ic_gift_default)
                        .error(R.drawable.ic_gift_default)
                        .into((ImageView) helper.getView(R.id.img_gift_item_icon))
                        .cacheStrategy(3)
                        .build());
    }
}
