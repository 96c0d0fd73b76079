/*
 * Holds only the timestamp returned for a sent gift.
 */
package com.obnotro.pure.model.response;

public class SendGiftResponse {
    public long timestamp;
}
