package com.obnotro.pure.model.response;

import com.obnotro.pure.model.GiftSystemBean;

import java.util.List;

/**
 * The gift list or the backpack, with the user's balance.
 */
public class GiftSystemResponse {
    public List<GiftSystemBean> list;
    public int gold;
}
