/*
 * Fills item_recharge rows with a store product's gold amount, icon and gpPrice, using the same
 * gold and icon rules as the diamond store list but without its special, premium or discount
 * parts. convert is called by the base quick adapter once per bound row, with mContext supplied by
 * that base class.
 */
package com.obnotro.pure.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.DiamondGPStoreListBean;

import java.util.List;

public class GPGoodsAdapter extends BaseQuickAdapter<DiamondGPStoreListBean, BaseViewHolder> {

    public GPGoodsAdapter() {
        super(R.layout.item_recharge);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondGPStoreListBean item) {
        // Gold shows alone when both rewards are 0; otherwise the HTML string gets gold and the
        // sum of reward_gold and bind_reward.
        if (item.reward_gold == 0 && item.bind_reward == 0) {
            helper.setText(R.id.tv_gold, String.valueOf(item.gold));
        } else {
            helper.setText(R.id.tv_gold, Html.fromHtml(mContext.getString(R.string.wallet_gold_text, String.valueOf(item.gold), String.valueOf(item.reward_gold + item.bind_reward))));
        }
        // The bundled gold drawable is used when there is no image URL, and as the placeholder
        // while one loads.
        if (TextUtils.isEmpty(item.image)) {
            helper.setImageResource(R.id.image_money, R.drawable.ic_golds_1);
        } else {
            ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                    .url(item.image)
                    .into((ImageView) helper.getView(R.id.image_money))
                    .fitCenter()
                    .placeholder(R.drawable.ic_golds_1)
                    .cacheStrategy(3)
                    .build());
        }
        helper.setText(R.id.btn_buy, item.gpPrice);
    }

    public void update(List<DiamondGPStoreListBean> list) {

    }


}
