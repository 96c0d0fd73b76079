/*
 * Fetches one page of statement entries from apiService, then composes the stream with
 * ResponseTransformer.handleResult and SchedulerProvider.applySchedulers, returning a
 * PageResponse.
 */
package com.obnotro.pure.mvvm.statement

import com.obnotro.pure.http.schedulers.ResponseTransformer
import com.obnotro.pure.http.schedulers.SchedulerProvider
import com.obnotro.pure.model.response.StatementResponse
import com.obnotro.pure.mvvm.base.BaseRepository
import com.obnotro.pure.mvvm.base.PageResponse
import io.reactivex.Observable

class StatementRepository : BaseRepository() {

    fun getStatementList(page: Int): Observable<PageResponse<StatementResponse>> =
            apiService.getStatementList(page)
                    .compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.applySchedulers())
}
