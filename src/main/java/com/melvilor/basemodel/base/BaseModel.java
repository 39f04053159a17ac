package com.melvilor.basemodel.base;

import android.content.Context;

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener;
import com.melvilor.basemodel.mvp.progress.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io thread and reports it on the main thread to the listener.
 */
public class BaseModel<T> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void subscribe(Context context, Observable observable, ObserverResponseListener listener,
                          ObservableTransformer<T, T> transformer) {
        observable.compose(transformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver(context, listener));
    }
}
