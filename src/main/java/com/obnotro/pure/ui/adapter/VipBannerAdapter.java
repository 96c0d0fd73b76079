/*
 * Serves a ViewPager an endless loop of banner images built from a list of drawable resource ids.
 * Each page is inflated through VipBannerViewHolder, which is stored as the view's tag. The page
 * is bound to the item at its position modulo the list size, and taps report that wrapped index to
 * the click listener.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obnotro.pure.R;

import java.util.List;

public class VipBannerAdapter extends PagerAdapter {
    private List<Integer> bannerItems;

    private HomeBannerAdapter.OnItemClickListener mListener;

    public VipBannerAdapter(List<Integer> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int layoutPosition);
    }

    /**
     * 监听事件
     *
     * @param listener
     */
    public void setOnItemClickListener(HomeBannerAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View inflate = getView(position, null, container);
        container.addView(inflate);
        return inflate;
    }

    private View getView(final int position, View view, ViewGroup container) {
        ViewPagerHolder holder;
        View inflate;

        if (view == null) {
            holder = new VipBannerViewHolder();
            inflate = holder.createView(container.getContext(), 0);
            inflate.setTag(holder);
        } else {
            inflate = view;
            holder = (ViewPagerHolder) inflate.getTag();
        }

        // With three banners, page 7 binds bannerItems.get(7 % 3), which is the second item. An
        // empty or null list leaves the page unbound.
        if (holder != null && bannerItems != null && bannerItems.size() > 0)
            holder.onBind(container.getContext(), position, bannerItems.get(position % bannerItems.size()));

        // The listener gets the wrapped index, not the raw page position. Taps are dropped when no
        // listener is set or the list is empty.
        inflate.setOnClickListener(view1 -> {
            if (mListener != null && bannerItems != null && bannerItems.size() > 0)
                mListener.onItemClick(view1, position % bannerItems.size());
        });

        return inflate;
    }

    @Override
    public int getCount() {
        // The near-endless count lets swiping go on past the last banner, with positions wrapped
        // by modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so list changes always show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a comparison by identity is
        // enough.
        return view == object;
    }

    static class VipBannerViewHolder implements ViewPagerHolder<Integer> {
        private ImageView mImageView;

        @Override
        public View createView(Context context, int type) {
            // mImageView is kept from this call, so onBind works only after createView has run on
            // the same holder.
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_banner, null);
            mImageView = view.findViewById(R.id.image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            mImageView.setImageResource(data);
        }
    }

}
