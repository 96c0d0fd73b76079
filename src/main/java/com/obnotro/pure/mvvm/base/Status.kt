/*
 * The three states a Resource can report: success, error, loading.
 */
package com.obnotro.pure.mvvm.base

enum class Status {
    SUCCESS,

    ERROR,
    LOADING;
}
