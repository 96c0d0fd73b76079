/*
 * Base for presenters that hold a view and track RxJava subscriptions, each optionally under a
 * string key so it can be cancelled by name. onDestroy disposes every tracked subscription and
 * drops the view, and later add calls are ignored.
 */
package com.obnotro.pure.mvp.base;

import android.text.TextUtils;
import android.util.Log;

import com.linkzhang.xloglibrary.L;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePresenter<T> {

    private T mView;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Map<String, Disposable> mDisposableMap = new HashMap<>();
    private final Class<T> mEntityClass;

    public BasePresenter(T view) {
        mView = view;
        // The view type is taken from the subclass's generic argument
        Type superClass = getClass().getGenericSuperclass();
        // The concrete class must extend BasePresenter directly with a plain class argument, such
        // as Foo extends BasePresenter<MyView>; otherwise one of these casts throws.
        mEntityClass = (Class) ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public void add(Disposable disposable) {
        if (mDisposable != null) {
            mDisposable.add(disposable);
        }
    }

    /**
     * Reusing a key replaces its map entry, and the earlier disposable stays in the composite but
     * can no longer be removed by key.
     */
    public void add(Disposable disposable, String key) {
        if (mDisposable != null) {
            mDisposable.add(disposable);
        }

        if (mDisposableMap != null) {
            mDisposableMap.put(key, disposable);
        }
    }

    /**
     * CompositeDisposable.remove also disposes it, and any map entry pointing to it is left in
     * place.
     */
    public void remove(Disposable disposable) {
        if (mDisposable != null && disposable != null) {
            mDisposable.remove(disposable);
        }
    }

    /**
     * With no view, it logs the current call stack and returns the ViewProxy instance built for
     * the stored view class.
     */
    public T getView() {
        if (mView == null) {
            L.e("view is null " + Log.getStackTraceString(new Throwable()));
            // Fall back to a proxy so callers don't have to null-check the view
            return (T) ViewProxy.newInstance(mEntityClass);
        }
        return mView;
    }

    protected void setView(T view) {
        mView = view;
    }

    private Disposable find(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (mDisposableMap != null) {
                return mDisposableMap.get(key);
            }
        }

        return null;
    }

    /**
     * After onDestroy, find sees a null map and returns null, so this does nothing.
     */
    public void remove(String key) {
        Disposable disposable = find(key);
        if (disposable != null) {
            mDisposableMap.remove(key);
            mDisposable.remove(disposable);
        }
    }

    public void onDestroy() {
        if (mDisposable != null) {
            mDisposable.clear();
            mDisposable = null;
        }

        if (mDisposableMap != null) {
            mDisposableMap.clear();
            mDisposableMap = null;
        }

        mView = null;
    }
}
