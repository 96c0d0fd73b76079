/*
 * Prize result holding prize_id, a gold amount, prize_reward and gnum, which starts at 0.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

public class LuckyWheelResponse {

    @SerializedName("prize_id")
    public int id;
    public int gold;

    @SerializedName("prize_reward")
    public int prize;

    public int gnum=0;

}
