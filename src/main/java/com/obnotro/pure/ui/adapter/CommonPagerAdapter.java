package com.obnotro.pure.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of plain fragments, e.g. the tabs of a screen.
 */
public class CommonPagerAdapter extends BaseFragmentPagerAdapter<Fragment> {

    public CommonPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
