/*
 * Binds each PayInfo to an item_pay_info row: the name, an optional description and an optional
 * image. Rows with url_type 1 hide the description. Other rows show it, and when bound is
 * non-empty they fill the wallet_gold_text string from bound's parts and render it as HTML.
 */
package com.obnotro.pure.mvvm.store;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.PayInfo;

import java.util.List;

public class PayInfoAdapter extends BaseQuickAdapter<PayInfo, BaseViewHolder> {

    public PayInfoAdapter(List<PayInfo> data) {
        super(R.layout.item_pay_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayInfo item) {
        helper.setText(R.id.name, item.name);
        if (item.url_type == 1) {
            helper.getView(R.id.desc).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.desc).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.bound)) {
                // split takes a regex, so '+' must be escaped. A bound of "100+20" gives des =
                // ["100", "20"], which become the first and second format arguments of
                // wallet_gold_text.
                String[] des = item.bound.split("\\+");
                helper.setText(R.id.desc, Html.fromHtml(mContext.getString(R.string.wallet_gold_text, String.valueOf(des[0]), String.valueOf(des[1]))));
            }
        }
        helper.setText(R.id.name, item.name);
        if (!TextUtils.isEmpty(item.pic))
            ImageLoader.getInstance().display(mContext,
                    new ImageConfig.Builder()
                            .url(item.pic)
                            .into(((ImageView) helper.getView(R.id.image)))
                            .build());
    }
}
