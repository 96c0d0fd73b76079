package com.obnotro.pure.ui.adapter;

/**
 * A run of list items under one header: the title and the position of its first item.
 */
public class Section {

    private final String mTitle;
    private final int mIndex;

    public Section(String title, int index) {
        mTitle = title;
        mIndex = index;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIndex() {
        return mIndex;
    }
}
