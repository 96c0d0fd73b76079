package com.obnotro.pure.ui.adapter;

import android.text.TextUtils;

import com.obnotro.pure.model.CountryBean;

import java.util.ArrayList;
import java.util.List;

import cdflynn.android.library.scroller.SectionScrollAdapter;

/**
 * Sections of the country list for the bubble scroller: each run of names with the same first
 * letter, in list order, is one section titled by that letter.
 */
public class ContactScrollerAdapter implements SectionScrollAdapter {

    private final List<Section> mSections = new ArrayList<>();
    private final List<Integer> mItemSections = new ArrayList<>();

    public ContactScrollerAdapter(List<CountryBean> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            String name = contacts.get(i).getCountryName();
            String title = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
            if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).getTitle().equals(title)) {
                mSections.add(new Section(title, i));
            }
            mItemSections.add(mSections.size() - 1);
        }
    }

    @Override
    public int getSectionCount() {
        return mSections.size();
    }

    @Override
    public String getSectionTitle(int position) {
        return mSections.get(position).getTitle();
    }

    /**
     * The section holding the item at position, or null outside the list.
     */
    public Section fromItemIndex(int position) {
        if (position < 0 || position >= mItemSections.size()) return null;
        return mSections.get(mItemSections.get(position));
    }

    public int sectionFromPosition(int position) {
        if (position < 0 || position >= mItemSections.size()) return 0;
        return mItemSections.get(position);
    }

    public int positionFromSection(int sectionPosition) {
        if (sectionPosition < 0 || sectionPosition >= mSections.size()) return 0;
        return mSections.get(sectionPosition).getIndex();
    }
}
