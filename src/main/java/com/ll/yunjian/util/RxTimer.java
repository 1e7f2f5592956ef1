/*
 * Wraps an RxJava interval so that a callback repeats on the main thread until the held
 * subscription is disposed.
 */
package com.ll.yunjian.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A repeating timer whose callback runs on the main thread.
 */
public class RxTimer {
    private Disposable disposable;

    /**
     * Calls action every milliseconds ms, the first time after one period; number counts the
     * ticks from 0. Runs until cancel.
     */
    public void interval(long milliseconds, RxAction action) {
        // Observable.interval emits on RxJava's computation scheduler; observeOn moves each tick
        // to the main thread before action runs.
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action::action);
    }

    public void cancel() {
        // Does nothing if interval has not run yet; disposing a second time has no further effect.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
