/*
 * Supplies ViewPager pages for a list of home banner items and forwards page clicks to an optional
 * listener. instantiateItem builds a new view per page through getView and adds it to the
 * container, and destroyItem removes it. getItemPosition always returns POSITION_NONE, so after
 * notifyDataSetChanged the pager drops and rebuilds every page from the current list.
 */
package com.obnotro.pure.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obnotro.pure.model.HomePageBannerBean;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {
    private List<HomePageBannerBean> bannerItems;
    private OnItemClickListener mListener;

    public HomeBannerAdapter(List<HomePageBannerBean> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public int getCount() {
        return (this.bannerItems == null) ? 0 : this.bannerItems.size();
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // Passing null means the reuse branch in getView is not taken from here; each page gets a
        // freshly created holder and view.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    private View getView(final int position, View view, ViewGroup container) {
        ViewPagerHolder holder;
        if (view == null) {
            holder = new BannerViewHolder();
            // The holder is created with the item's type, then bound below with the same item and
            // position.
            view = holder.createView(container.getContext(), this.bannerItems.get(position).type);
            view.setTag(holder);
        } else {
            holder = (ViewPagerHolder) view.getTag();
        }
        if ((holder != null) && (this.bannerItems != null) && (this.bannerItems.size() > 0)) {
            HomePageBannerBean bannerItem = this.bannerItems.get(position);
            holder.onBind(container.getContext(), position, bannerItem);
        }
        // The listener is read at click time, so one set after pages exist still receives clicks;
        // the position is the one captured when the page was built.
        view.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.onItemClick(view1, position);
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
