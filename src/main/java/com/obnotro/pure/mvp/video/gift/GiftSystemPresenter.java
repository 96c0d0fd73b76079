/*
 * Loads the gift list, hands it to the view, then starts a parallel download for every gift. Each
 * download reports back through downloadComplete with the gift id and its list index. Sending a
 * gift logs an analytics event and posts the request. On success it builds a local
 * ReceiveGiftPushModel for the view. Every subscription is registered with add() so that
 * BasePresenter owns its lifetime.
 */
package com.obnotro.pure.mvp.video.gift;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.http.ErrorConsumer;
import com.obnotro.pure.http.net.GiftSystemAPI;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.model.GiftSystemBean;
import com.obnotro.pure.model.ReceiveGiftPushModel;
import com.obnotro.pure.model.RequestFactory;
import com.obnotro.pure.model.response.GiftSystemResponse;
import com.obnotro.pure.mvp.base.BasePresenter;
import com.obnotro.pure.statistical.Count;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class GiftSystemPresenter extends BasePresenter<GiftContract.View> implements GiftContract.Presenter {

    private int pos = 0;
    private GiftSystemAPI mApi;

    public GiftSystemPresenter(GiftContract.View view, GiftSystemAPI api) {
        super(view);
        this.mApi = api;
        // Links the view to this presenter during construction, so the view must already exist.
        getView().setPresenter(this);
    }

    /**
     * 获取礼物列表成功后，下载礼物
     */
    public void downloadGift(GiftSystemResponse bean) {
        if (bean == null) return;
        // Null or empty lists start no downloads.
        if (bean.list == null || bean.list.size() == 0) {
            return;
        }
        for (int i = 0; i < bean.list.size(); i++) {
            final GiftSystemBean data = bean.list.get(i);
            // Stamps the list index on the bean so results can be matched to rows even when
            // downloads finish out of order.
            data.position = i;
            add(mApi.downloadGift(data)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(throwable -> {
                        GiftDownloadStatus status = new GiftDownloadStatus();
                        status.rid = data.rid;
                        status.pos = data.position;
                        status.status = 1;
                        return Observable.just(status);
                    })
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(status -> {
                        // Only status 2 counts as success; any other value, including the 1 from
                        // the fallback above, reports failure.
                        if (status.status == 2) {
                            getView().downloadComplete(true, status.rid, status.pos);
                        } else {
                            getView().downloadComplete(false, status.rid, status.pos);
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void onError(int code, String msg) {
                            L.e(msg);
                            getView().downloadComplete(true, data.rid, data.position);
                        }
                    }));
        }
    }

    @Override
    public void fetchGiftList() {
        getView().showFetchListLoading();
        // On success the loading state is hidden and the list goes to the view, and only then do
        // downloads start, so the view holds the items before any downloadComplete arrives.
        add(mApi.fetchGiftList().subscribe(response -> {
            getView().hideGiftLoading();
            getView().fetchGiftSuccess(response);
            downloadGift(response);
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String msg) {
                getView().fetchGiftFailed(msg);
            }
        }));
    }

    @Override
    public void sendGift(GiftSystemBean bean, int number, String aid, int fromType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("num", number + "");
        // The event name includes the gift name, for example "gift_send_rose" with num set to the
        // count.
        Count.getInstance().onEventParam("gift_send_" + bean.name, params);
        getView().showSendGiftLoading();
        add(mApi.sendGift(RequestFactory.createSendGiftRequest(bean, number, aid, fromType))
                .subscribe(response -> {
                    ReceiveGiftPushModel data = new ReceiveGiftPushModel();
                    data.giftid = bean.rid;
                    // Stored as a negative spend: price 10 times number 3 gives -30.
                    data.beans = -(bean.price * number);
                    data.gname = bean.name;
                    data.giftShowName = bean.name;
                    data.number = number;
                    data.gicon = bean.gicon;
                    // The timestamp comes from the server response; every other field comes from
                    // the sent bean.
                    data.timestamp = response.timestamp;
                    sendGiftFinish(data);
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().sendGiftError(msg);
                    }
                }));
    }

    /**
     * Shows the sent gift first, then clears the loading state.
     */
    private void sendGiftFinish(ReceiveGiftPushModel response) {
        getView().sendGiftSuccess(response);
        getView().hideLoading();
    }

    /**
     * 单独下载礼物
     */
    @Override
    public void downloadGift(final GiftSystemBean bean) {
        // Single download: a status result or an error reaches the view through
        // downloadComplete.
        add(mApi.downloadGift(bean).compose(SchedulerProvider.applySchedulers()).subscribe(response -> {
            // This single download has no error fallback, so stream errors reach the
            // ErrorConsumer. Its position is whatever the bean already carries, such as the index
            // set by the batch download.
            if (response.status == 2) {
                getView().downloadComplete(true, bean.rid, bean.position);
            } else {
                getView().downloadComplete(false, bean.rid, bean.position);
                L.e("Gift", "download gift error=" + response.status + " rid=" + bean.rid + " pos" + bean.position);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String msg) {
                // A stream error reports failure for this gift.
                getView().downloadComplete(false, bean.rid, bean.position);
            }
        }));
    }
}
