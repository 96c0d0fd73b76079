package com.obnotro.pure.model;

/**
 * A coin pack of /payment/goods. gpPrice is filled locally: the Play price of pid, or
 * currency + "$" + default_price.
 */
public class DiamondGPStoreListBean {
    public String pid;
    public int gold;
    public int reward_gold;
    public int bind_reward;
    public int premium_reward;
    public int reward_premium_days;
    public int bonus;
    public String desc;
    public String image;
    public String special_url;
    public String currency;
    public String default_price;
    public transient String gpPrice;
}
