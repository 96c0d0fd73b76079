/*
 * Contract for building a pager page view once by type, then filling it with the data for a
 * position.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.view.View;

/**
 * 创建 viewPager item的时候用到的接口
 * 方便ViewPager在多类型的item间切换
 */

public interface ViewPagerHolder<T> {
    View createView(Context context, int type);

    void onBind(Context context, int position, T data);
}
