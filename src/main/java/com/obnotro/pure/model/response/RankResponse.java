/*
 * Ranking payload: besides the inherited page of RankBean items, it carries a single self entry, a
 * separate board list, a type code and Reward values.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;
import com.obnotro.pure.mvvm.base.PageResponse;

import java.util.List;

public class RankResponse extends PageResponse<RankResponse.RankBean> {


    public RankBean self;

    public List<RankBean> board;

    public int type;//排行榜类型  1 2 3 4 5金币贡献日、周榜 6 7视频贡献日、周榜  8 送花送礼主榜

    public Reward reward;

    /**
     * Non-static inner class, like RankBean, so building one in code needs an enclosing
     * RankResponse instance.
     */
    public class Reward{
        public int first;
        public int second;
        public int third;
        public String update_time;
    }


    public class RankBean{

        /**
         * 用户ID
         */
        public String aid;

        public int index;

        public String headbox;

        /**
         * Starts at 0 when the key is absent.
         */
        public int status = 0;
        /**
         * 用户头像
         */
        public String head;

        public int gender;

        /**
         * 用户名
         */
        public String username;

        /**
         * 贡献值
         */
        public int gold;

        public boolean isPremium;//是否是VIP会员

        @SerializedName("vip_level")
        public int vipLevel;//vip等级

        @SerializedName("apple_premium")
        public int isApplePremium;

        @SerializedName("high_light")
        public int propertyType;

        @SerializedName("isAnonymous")
        public int isAnonymous;


    }
}
