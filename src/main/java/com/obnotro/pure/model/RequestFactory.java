/*
 * Builds the gift-send body from a gift entry: only its rid is copied, while the count, receiver
 * and source screen come from the caller.
 */
package com.obnotro.pure.model;

public class RequestFactory {

    public static SendGiftRequest createSendGiftRequest(GiftSystemBean bean, int number, String aid, int fromType) {
        SendGiftRequest request = new SendGiftRequest();
        request.rid = bean.rid;
        request.number = number;
        request.aid = aid;
        request.fromType = fromType;
        return request;
    }
}
