package com.garteno.framework.executor;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Runs the observable set last on the thread executor and delivers its results to the subscriber
 * on the post-execution thread.
 */
public class UseCaseExecutor {
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    /**
     * The requests still running; a finished request leaves it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Observable<?> observable;

    public UseCaseExecutor(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    public UseCaseExecutor setObservable(Observable<?> observable) {
        this.observable = observable;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void execute(Subscriber<T> subscriber) {
        subscriptions.add(subscriber);
        subscriber.add(Subscriptions.create(() -> subscriptions.remove(subscriber)));
        ((Observable<T>) observable)
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getScheduler())
                .subscribe(subscriber);
    }

    /**
     * Stops every running request; requests executed later are stopped at once.
     */
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }
}
