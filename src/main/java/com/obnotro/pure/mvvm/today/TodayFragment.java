/*
 * Declares a fragment tied to TodayViewModel through BaseLifecycleFragment. Every overridden hook
 * has an empty body, the layout id returned is 0 and the view-model class returned is null.
 */
package com.obnotro.pure.mvvm.today;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnotro.pure.mvvm.base.BaseLifecycleFragment;

public class TodayFragment extends BaseLifecycleFragment<TodayViewModel> {

    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void setViewsAndEvents() {
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected Class<TodayViewModel> getViewModelClass() {
        return null;
    }
}
