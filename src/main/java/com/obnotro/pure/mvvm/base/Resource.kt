/*
 * Wraps a request result as a status plus optional data and error; the companion factories build
 * each state, and the getters derive flags and error details from the status.
 */
package com.obnotro.pure.mvvm.base

import com.obnotro.pure.http.exception.ResponseThrowable

class Resource<T>(
    private val status: Status,
    var data: T?,
    private val throwable: ResponseThrowable? = null
) {

    val isLoading: Boolean get() = status == Status.LOADING

    val isFailed: Boolean get() = status == Status.ERROR

    val isSuccess: Boolean get() = status == Status.SUCCESS

    /**
     * Yields 0 unless the status is ERROR and a throwable is present; for example, a success, or
     * an error built without a throwable, both give 0.
     */
    val errorCode: Int
        get() {
            var code = 0
            if (isFailed) {
                throwable?.let {
                    code = it.code
                }
            }
            return code
        }

    /**
     * Empty unless failed with a throwable whose message is non-null, which is what
     * OnLiveDataResourceChanged checks before showing a toast.
     */
    val errorMsg: String
        get() {
            var errorMsg: String = ""
            if (isFailed) {
                throwable?.let {
                    it.message?.let { message ->
                        errorMsg = message
                    }
                }
            }
            return errorMsg
        }

    companion object {

        fun <T> error(throwable: ResponseThrowable): Resource<T> {
            return Resource(Status.ERROR, null, throwable)
        }

        fun <T> error(data: T?, throwable: ResponseThrowable): Resource<T> {
            return Resource(Status.ERROR, data, throwable)
        }

        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }

        fun <T> loading(): Resource<T> {
            return Resource(Status.LOADING, null)
        }
    }

}
