/*
 * Gives every repository subclass an ApiService, created by HttpManager on first use and then
 * reused.
 */
package com.obnotro.pure.mvvm.base

import com.obnotro.pure.http.ApiService
import com.obnotro.pure.http.HttpManager

/**
 * 功能：数据仓库，提供对网络层数据的操作
 */
open class BaseRepository {

    protected val apiService: ApiService by lazy {
        HttpManager.createApiService()
    }

}
