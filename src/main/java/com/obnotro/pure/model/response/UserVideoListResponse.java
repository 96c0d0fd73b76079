/*
 * Page of UserVideoResponse entries plus the next_page flag that says whether more can be fetched.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserVideoListResponse {

    /**
     * 用户视频列表
     */
    public List<UserVideoResponse> list;

    /**
     * 是否有下一页	 boolean	false
     */
    @SerializedName("next_page")
    public boolean nextPage;
}
