package com.melvilor.basemodel.mvp.progress;

import com.melvilor.basemodel.mvp.utils.ExceptionHandle;

/**
 * Receives a request's answer or its error.
 */
public abstract class ObserverResponseListener<T> {

    public abstract void onNext(T t);

    public abstract void onError(ExceptionHandle.ResponeThrowable e);
}
