/*
 * Fills a list-style gift view from a list of GiftSystemBean, reusing inflated rows through a
 * holder stored in each row's tag. getView binds the icon, name, tag badge, minimum send count,
 * total price, owned count and download status for each row, and setDownloadStatus handles the
 * status overlay. Because rows are recycled, a field left unset by a branch keeps what the row
 * showed for its earlier gift. addAll replaces the contents of the same list and asks the view to
 * redraw.
 */
package com.obnotro.pure.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.pure.R;
import com.obnotro.pure.core.App;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.GiftSystemBean;
import com.obnotro.pure.utils.SystemUtils;

import java.util.List;

public class GiftSystemAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list is kept, not copied, so addAll clears and refills that same list object.
     */
    private final List<GiftSystemBean> mData;

    public GiftSystemAdapter(Context context, List<GiftSystemBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem, getView and addAll read it directly and
        // need it non-null.
        return mData != null? mData.size() : 0;
    }

    @Override
    public GiftSystemBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftSystemHolder holder;
        // A null convertView means a fresh row: inflate it, look up its views once and store them
        // in a holder tag that later calls reuse.
        if (convertView == null) {
            holder = new GiftSystemHolder();
            // Inflating with a null root means the root's layout_ attributes are not resolved
            // against the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_gift, null);

            holder.rootLinear = (LinearLayout) convertView.findViewById(R.id.linear_gift_item_root);
            holder.rl_icon = (View) convertView.findViewById(R.id.rl_icon);
            holder.iconImg = convertView.findViewById(R.id.img_gift_item_icon);
            holder.name = convertView.findViewById(R.id.txt_gift_item_name);
            holder.priceTxt = convertView.findViewById(R.id.txt_gift_item_price);
            holder.iconstatus = convertView.findViewById(R.id.img_gift_item_status);
            holder.numText = convertView.findViewById(R.id.img_gift_item_num);
            holder.vipTag = convertView.findViewById(R.id.level_tag);
            // The tag's drawable from the layout is saved before any image load can replace it, so
            // a recycled row can be reset to it when a gift has a positive level.
            holder.vipTagDefault = holder.vipTag.getDrawable();
            holder.sendNumText = convertView.findViewById(R.id.img_gift_item_send_num);

            convertView.setTag(holder);
        } else {
            holder = (GiftSystemHolder) convertView.getTag();
        }
        GiftSystemBean bean = mData.get(position);

        // The icon is loaded only when the context is an Activity; a finishing Activity switches
        // the load to the application context, without placeholder or error images.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity != null && !activity.isFinishing()) {
                ImageLoader.getInstance().display(mContext, new ImageConfig
                        .Builder()
                        .url(bean.gicon)//设置图片Url，必须的参数，其他的都可选
                        .placeholder(R.drawable.ic_gift_default)
                        .into(holder.iconImg)
                        .error(R.drawable.ic_gift_default)
                        .cacheStrategy(3)
                        .build());
            } else {
                ImageLoader.getInstance().display(App.getInstance(), new ImageConfig
                        .Builder()
                        .url(bean.gicon)//设置图片Url，必须的参数，其他的都可选
                        .into(holder.iconImg)
                        .cacheStrategy(3)
                        .build());
            }
        }
        holder.name.setText(bean.name);

        // A positive level shows the tag with its layout image, without loading one. Otherwise a non-empty
        // tagImage is loaded into the tag, and with neither the tag is hidden.
        if (bean.level > 0) {
            holder.vipTag.setVisibility(View.VISIBLE);
            holder.vipTag.setImageDrawable(holder.vipTagDefault);
        } else if(!TextUtils.isEmpty(bean.tagImage)){
            holder.vipTag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(App.getInstance(), new ImageConfig
                    .Builder()
                    .url(bean.tagImage)//设置图片Url，必须的参数，其他的都可选
                    .into(holder.vipTag)
                    .disableTransition()
                    .cacheStrategy(3)
                    .build());
        } else {
            holder.vipTag.setVisibility(View.GONE);
        }

        // minSendNumber 1 hides the multiplier; any other value shows it, so 5 shows "X5".
        if (bean.minSendNumber == 1) {
            holder.sendNumText.setVisibility(View.GONE);
        } else {
            holder.sendNumText.setVisibility(View.VISIBLE);
            holder.sendNumText.setText("X" + bean.minSendNumber);
        }
        setDownloadStatus(bean, holder);

        // The price shown is for the minimum batch: price 20 with minSendNumber 5 displays "100".
        holder.priceTxt.setText(String.valueOf(bean.price * bean.minSendNumber));
        // INVISIBLE rather than GONE keeps the count's space in the layout when number is 0.
        if (bean.number == 0) {
            holder.numText.setVisibility(View.INVISIBLE);
        } else {
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setText(String.valueOf(bean.number));
            // Right-to-left locales get their own badge background.
            if (SystemUtils.isRTL()) {
                holder.numText.setBackgroundResource(R.drawable.shape_gift_num_ar);
            } else {
                holder.numText.setBackgroundResource(R.drawable.shape_gift_num);
            }

        }
        return convertView;
    }


    //设置下载状态
    private void setDownloadStatus(GiftSystemBean data, GiftSystemHolder holder) {
        //下载中
        if (data.status == 0) {
            holder.iconstatus.setVisibility(View.VISIBLE);
            holder.iconstatus.setImageResource(R.drawable.gift_downloading);
            holder.iconstatus.setBackgroundResource(R.drawable.shape_download_bg);
        }
        //下载错误，重新下载
        else if (data.status == 1) {
            holder.iconstatus.setVisibility(View.VISIBLE);
            holder.iconstatus.setBackgroundResource(R.drawable.shape_error_bg);
            holder.iconstatus.setImageResource(R.drawable.gift_re_downloading);
        }
        //下载完成
        else if (data.status == 2) {
            // INVISIBLE keeps the overlay's space; a status other than 0, 1 or 2 changes nothing,
            // leaving the overlay as the recycled row last had it.
            holder.iconstatus.setVisibility(View.INVISIBLE);
        }
    }

    public void addAll(List<GiftSystemBean> list) {
        // Clearing then adding makes this a replace, not an append: 3 old gifts plus 5 new leave
        // 5.
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Per-row view references cached in the row's tag so getView skips findViewById on reuse.
     */
    private static class GiftSystemHolder {
        private ImageView iconImg;
        private ImageView iconstatus;
        public TextView name;
        private TextView priceTxt;
        private LinearLayout rootLinear;
        private TextView numText;
        private View rl_icon;
        private ImageView vipTag;
        private Drawable vipTagDefault;
        private TextView sendNumText;
    }
}
