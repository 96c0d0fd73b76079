package com.obnotro.pure.mvvm.msg.chat

import com.obnotro.pure.http.model.NoneResponse

/**
 * Stateless singleton, so one instance serves as the result callback for every call.
 */
internal object ChatActivityFetchData13 : Function1<NoneResponse, Unit> {
    override fun invoke(noneResponse: NoneResponse) {
        // The response of this request is ignored.
    }
}
