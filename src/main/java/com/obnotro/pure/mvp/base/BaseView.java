/*
 * A view contract that lets a view receive its presenter.
 */
package com.obnotro.pure.mvp.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
