/*
 * Declares the gift operations as RxJava Observables: fetching the gift list, sending a gift built
 * from a request, and downloading one gift's files with a GiftDownloadStatus as the result.
 */
package com.obnotro.pure.http.net;

import com.obnotro.pure.model.GiftSystemBean;
import com.obnotro.pure.model.SendGiftRequest;
import com.obnotro.pure.model.response.GiftSystemResponse;
import com.obnotro.pure.model.response.SendGiftResponse;
import com.obnotro.pure.mvp.video.gift.GiftDownloadStatus;

import io.reactivex.Observable;

/**
 *
 * @description:Gift list interface
 */
public interface GiftSystemAPI {
    Observable<GiftSystemResponse> fetchGiftList();

    Observable<SendGiftResponse> sendGift(SendGiftRequest sendGiftRequest);

    Observable<GiftDownloadStatus> downloadGift(GiftSystemBean bean);
}
