/*
 * Connects an RxJava stream to an ObserverResponseListener. Values pass straight through onNext,
 * and errors reach the listener as ExceptionHandle.ResponeThrowable. The Disposable from
 * onSubscribe is kept so onCancelProgress can end the subscription, which also stops the request.
 * For that reason onCancelProgress belongs after onSubscribe has run. Completion is only logged
 * and is not passed to the listener.
 */
package com.melvilor.basemodel.mvp.progress;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.melvilor.basemodel.mvp.utils.ExceptionHandle;
import com.melvilor.basemodel.weight.LOG;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ProgressObserver<T> implements Observer<T>, ProgressCancelListener {

    private ObserverResponseListener listener;

    private Context context;

    private Disposable disposable;

    public ProgressObserver(Context context, ObserverResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void showProgressDialog() {
    }

    private void dismissProgressDialog() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d; // 可以在任何时候终止流

        LOG.e(LOG.Companion.getTAG_NET(), "onSubscribe"); // 开始

        showProgressDialog();
    }


    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) { // 要么失败 要么完成 不会既触发失败又触发完成 它们都是终止信号
        dismissProgressDialog();
        LOG.e(LOG.Companion.getTAG_NET(), "onError " + e); // 失败

        // An error already of the listener's type passes through unchanged. Any other throwable is
        // wrapped with code 1000, so the listener never gets a raw exception.
        if (e instanceof ExceptionHandle.ResponeThrowable) {
            listener.onError((ExceptionHandle.ResponeThrowable)e );
        } else {
            listener.onError(new ExceptionHandle.ResponeThrowable(e, 1000));
        }

        if (e instanceof UnknownHostException | e instanceof JsonSyntaxException | e instanceof SocketTimeoutException | e instanceof ConnectException) {
            //这些错误视为没网
        } else if (e instanceof HttpException) {
        }
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();

        LOG.e(LOG.Companion.getTAG_NET(), "onComplete"); // 完成
    }

    /**
     * 取消ProgressDialog的时候，取消对observable的订阅，同时也取消了http请求
     */
    @Override
    public void onCancelProgress() {
        LOG.e(LOG.Companion.getTAG_NET(), "requestCancel");

        // Checking isDisposed first means a cancel after the stream has already been disposed does
        // not dispose it again.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
