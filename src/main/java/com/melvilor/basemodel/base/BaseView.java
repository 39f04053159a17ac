package com.melvilor.basemodel.base;

import io.reactivex.ObservableTransformer;

/**
 * A screen a presenter talks to; bindLifecycle ends a request with the screen.
 */
public interface BaseView {
    <T> ObservableTransformer<T, T> bindLifecycle();
}
