/*
 * Language option row for a multi-type list: lang_id and lang_name fill the code and name, and
 * getItemType reports itemType as the view type.
 */
package com.obnotro.pure.model.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class LanguageInfo implements MultiItemEntity {

    @SerializedName("lang_id")
    public String languageCode;

    @SerializedName("lang_name")
    public String languageName;

    public int itemType;

    public int background;

    @Override
    public int getItemType() {
        return itemType;
    }

}
