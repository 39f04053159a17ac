/*
 * Main-thread repeating timer built on Observable.interval; the returned Disposable is the only
 * way to stop it.
 */
package com.melvilor.basemodel.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RxTimerUtil {

    public interface IRxNext {
        void doNext(long number);
    }

    /**
     * Calls next on the main thread every seconds, with 0, 1, 2 ... until disposed.
     */
    public static Disposable intervalSec(long seconds, IRxNext next) {
        // interval runs on the computation scheduler, and the first call comes after one full
        // period, not at once.
        return Observable.interval(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }
}
