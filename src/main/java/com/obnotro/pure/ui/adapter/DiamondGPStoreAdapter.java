/*
 * Binds store products to cards that show either a regular offer (gold amount, premium bonus,
 * discount badge and icon) or, when a product has a special_url, only an image loaded from that
 * URL. Both kinds show gpPrice on the buy button, and tapping that button reports the row and its
 * position to the optional listener. The adapter keeps the list it is given and changes it in
 * place on update, so the caller's list, getData and the shown rows are the same object.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.DiamondGPStoreListBean;
import com.obnotro.pure.mvvm.base.OnItemClickListener;

import java.util.List;

public class DiamondGPStoreAdapter extends RecyclerView.Adapter<DiamondGPStoreAdapter.ViewHolder> {
    private List<DiamondGPStoreListBean> mData;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for strings and
     * image loads, which RecyclerView calls only after a holder has been created.
     */
    private Context mContext;

    OnItemClickListener mListener;

    public DiamondGPStoreAdapter(List<DiamondGPStoreListBean> data) {
        mData = data;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_diamond_gp_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        DiamondGPStoreListBean store = mData.get(position);
        // Each branch sets the visibility of the views it depends on, because a recycled holder
        // may come from a row of the other kind.
        if (TextUtils.isEmpty(store.special_url)) {
            holder.mSpecialBg.setVisibility(View.GONE);
            holder.mOfferLayout.setVisibility(View.VISIBLE);
            holder.mTvGolds.setVisibility(View.VISIBLE);
            // Without rewards the plain gold count is shown; otherwise the HTML string gets the
            // gold and the summed bonus, so gold 100, reward_gold 20 and bind_reward 5 pass "100"
            // and "25".
            if (store.reward_gold == 0 && store.bind_reward == 0) {
                holder.mTvGolds.setText(String.valueOf(store.gold));
            } else {
                holder.mTvGolds.setText(Html.fromHtml(mContext.getString(R.string.wallet_gold_text, String.valueOf(store.gold), String.valueOf(store.reward_gold + store.bind_reward))));
            }

            // A non-empty desc replaces the premium-days and premium-reward texts: it is shown as
            // HTML and the reward text is hidden.
            if (!TextUtils.isEmpty(store.desc)) {
                holder.mTvRewardPremiumDays.setVisibility(View.VISIBLE);
                holder.mTvPremiumReward.setVisibility(View.INVISIBLE);
                holder.mTvRewardPremiumDays.setText(Html.fromHtml(store.desc));
            } else {
                // A value of -1 shows the lifetime text, 0 hides the line, other values below 30
                // show days, and 30 or more show whole months by integer division, so 45 shows 1
                // month and 90 shows 3.
                if (store.reward_premium_days == -1) {
                    holder.mTvRewardPremiumDays.setVisibility(View.VISIBLE);
                    holder.mTvRewardPremiumDays.setText(mContext.getString(R.string.wallet_premuim_send_lifetime));
                } else if (store.reward_premium_days == 0) {
                    holder.mTvRewardPremiumDays.setVisibility(View.INVISIBLE);
                } else if (store.reward_premium_days < 30) {
                    holder.mTvRewardPremiumDays.setVisibility(View.VISIBLE);
                    holder.mTvRewardPremiumDays.setText(mContext.getString(R.string.wallet_premuim_send_days, String.valueOf(store.reward_premium_days)));
                } else {
                    holder.mTvRewardPremiumDays.setVisibility(View.VISIBLE);
                    holder.mTvRewardPremiumDays.setText(mContext.getString(R.string.wallet_premuim_send_months, String.valueOf(store.reward_premium_days / 30)));
                }

                if (store.premium_reward > 0) {
                    holder.mTvPremiumReward.setVisibility(View.VISIBLE);
                    holder.mTvPremiumReward.setText(mContext.getString(R.string.wallet_reward, String.valueOf(store.gold), String.valueOf(store.premium_reward)));
                } else {
                    holder.mTvPremiumReward.setVisibility(View.INVISIBLE);
                }
            }

            // A bonus of 100 uses its own best-offer string instead of formatting the number, 0
            // hides the badge, and any other value is formatted into the discount string.
            if (store.bonus == 100) {
                holder.mTvOff.setVisibility(View.VISIBLE);
                holder.mTvOff.setText(mContext.getString(R.string.wallet_off_best));
            } else if (store.bonus == 0) {
                holder.mTvOff.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvOff.setVisibility(View.VISIBLE);
                holder.mTvOff.setText(mContext.getString(R.string.wallet_off, String.valueOf(store.bonus)));
            }

            holder.mIvImage.setVisibility(View.VISIBLE);
            // Without an image URL the bundled gold drawable is set directly; with one, that
            // drawable is the placeholder while the remote image loads.
            if (TextUtils.isEmpty(store.image)) {
                holder.mIvImage.setImageResource(R.drawable.ic_golds_1);
            } else {
                com.obnotro.pure.imageloader.ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                        .url(store.image)
                        .into(holder.mIvImage)
                        .fitCenter()
                        .placeholder(R.drawable.ic_golds_1)
                        .cacheStrategy(3)
                        .build());
            }
        } else {
            // INVISIBLE, unlike GONE, keeps these views taking up their space in the layout.
            holder.mIvImage.setVisibility(View.INVISIBLE);
            holder.mTvRewardPremiumDays.setVisibility(View.INVISIBLE);
            holder.mTvPremiumReward.setVisibility(View.INVISIBLE);
            holder.mTvGolds.setVisibility(View.INVISIBLE);
            holder.mOfferLayout.setVisibility(View.INVISIBLE);

            holder.mSpecialBg.setVisibility(View.VISIBLE);
            com.obnotro.pure.imageloader.ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                    .url(store.special_url)
                    .into(holder.mSpecialBg)
                    .centerCrop()
                    .placeholder(R.drawable.ic_golds_1)
                    .cacheStrategy(3)
                    .build());
        }
        holder.mTvMoney.setText(store.gpPrice);

        // Repeated clicks are filtered by SingleClickAspect, woven into onClick at build time
        holder.mTvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The listener gets the row's itemView rather than the tapped button, with the
                    // position captured when this row was bound.
                    mListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void update(List<DiamondGPStoreListBean> product) {
        // Clearing and then adding replaces the contents of the list passed to the constructor,
        // and the whole list is then redrawn.
        if (!mData.isEmpty()) {
            mData.clear();
        }
        mData.addAll(product);

        notifyDataSetChanged();
    }

    public List<DiamondGPStoreListBean> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImage;
        private TextView mTvGolds;
        private TextView mTvMoney;
        private TextView mTvRewardPremiumDays;
        private TextView mTvPremiumReward;
        private TextView mTvOff;
        private final ImageView mSpecialBg;
        private final LinearLayout mOfferLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvImage = itemView.findViewById(R.id.iv_img);
            mTvGolds = itemView.findViewById(R.id.tv_money);
            mTvMoney = itemView.findViewById(R.id.btn_buy);
            mTvRewardPremiumDays = itemView.findViewById(R.id.reward_premium_days);
            mTvPremiumReward = itemView.findViewById(R.id.premium_reward);
            mTvOff = itemView.findViewById(R.id.offer);
            mSpecialBg = itemView.findViewById(R.id.special_bg);
            mOfferLayout = itemView.findViewById(R.id.offer_layout);
        }
    }

}
