package com.garteno.framework.rx.subscriber;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber whose methods all do nothing, so subclasses override only what they need. Errors are
 * only logged; the user sees nothing unless the subclass shows it.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("DefaultSubscriber", String.valueOf(e), e);
    }

    @Override
    public void onNext(T t) {
    }
}
