package com.obnotro.pure.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a VIP spin: coins won, and the gifts won (empty when only coins).
 */
public class VipLuckyWheelResponse {
    private int coins;
    public List<GiftResponse> list = new ArrayList<>();

    public int getCoins() {
        return coins;
    }
}
