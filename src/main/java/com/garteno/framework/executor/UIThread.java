/*
 * PostExecutionThread that delivers results on the Android main thread through RxAndroid's
 * main-thread scheduler.
 */
package com.garteno.framework.executor;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class UIThread implements PostExecutionThread {
    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
