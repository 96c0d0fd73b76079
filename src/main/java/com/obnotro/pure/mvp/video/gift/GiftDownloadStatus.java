/*
 * Per-gift download result; presenters treat status 2 as success.
 */
package com.obnotro.pure.mvp.video.gift;

public class GiftDownloadStatus {
    public int status;
    public int rid;
    public int pos;
}
