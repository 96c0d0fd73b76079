/*
 * Contract between the gift panel and its presenter. The presenter fetches the gift list, sends
 * gifts and downloads gift resources. The view gets loading, result and per-gift download-complete
 * callbacks.
 */
package com.obnotro.pure.mvp.video.gift;

import com.obnotro.pure.model.GiftSystemBean;
import com.obnotro.pure.model.ReceiveGiftPushModel;
import com.obnotro.pure.model.response.GiftSystemResponse;

public class GiftContract {
    public interface View {

        void setPresenter(Presenter presenter);

        //显示加载状态
        void showFetchListLoading();

        //隐藏加载状态
        void hideGiftLoading();

        void fetchGiftSuccess(GiftSystemResponse response);

        void fetchGiftFailed(String msg);

        void sendGiftSuccess(ReceiveGiftPushModel response);

        void sendGiftError(String msg);

        void showSendGiftLoading();

        void hideLoading();

        /**
         * rid names the gift, and pos is the list index the presenter stamped on it, so the view
         * can update that row.
         */
        void downloadComplete(boolean isSuccess, int rid, int pos);
    }

    public interface Presenter {
        void fetchGiftList();

        void sendGift(GiftSystemBean bean, int number, String aid, int fromType);

        void downloadGift(GiftSystemBean bean);

        void onDestroy();
    }
}
