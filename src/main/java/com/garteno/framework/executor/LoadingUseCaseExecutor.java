/*
 * Wraps each subscriber so the view's loading dialog opens before the request and closes on
 * completion or error, while a composite tracks the wrapped subscribers so onLoadingCanceled can
 * stop them. The executor passes itself to the view as the dialog's LoadingListener, and each
 * wrapper removes itself from the composite once unsubscribed.
 */
package com.garteno.framework.executor;

import com.garteno.framework.view.contract.CommonTaskView;
import com.garteno.framework.view.contract.LoadingListener;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Shows the view's loading dialog while a request runs, if showLoading is set (it stays set
 * until changed). Cancelling the dialog stops the requests that showed it; the executor stays
 * usable.
 */
public class LoadingUseCaseExecutor extends UseCaseExecutor implements LoadingListener {
    private final CommonTaskView view;
    /**
     * Holds only requests started with the dialog; clear, unlike unsubscribe, stops them but
     * leaves the composite open for later adds.
     */
    private final CompositeSubscription loadingSubscriptions = new CompositeSubscription();
    private boolean showLoading;
    private boolean cancelable;

    public LoadingUseCaseExecutor(CommonTaskView view, ThreadExecutor threadExecutor,
                                  PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.view = view;
    }

    public LoadingUseCaseExecutor setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public LoadingUseCaseExecutor setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public <T> void execute(Subscriber<T> subscriber) {
        if (!showLoading) {
            super.execute(subscriber);
            return;
        }
        // Shown on the calling thread before subscribing, so the dialog is already up when the
        // first result arrives.
        view.showLoading(cancelable, null, this);
        // Shares the subscriber's subscriptions, so stopping one stops the other.
        Subscriber<T> loadingSubscriber = new Subscriber<T>(subscriber) {
            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onCompleted() {
                // The dialog closes before the subscriber's callback runs, so it is gone by the
                // time the result is handled.
                view.closeLoading();
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                view.closeLoading();
                subscriber.onError(e);
            }
        };
        loadingSubscriptions.add(loadingSubscriber);
        // Removing on unsubscribe keeps a finished or cancelled request from lingering in the
        // composite and being cleared again later.
        loadingSubscriber.add(Subscriptions.create(() -> loadingSubscriptions.remove(loadingSubscriber)));
        super.execute(loadingSubscriber);
    }

    @Override
    public void onLoadingCanceled() {
        // Because each wrapper shares its subscriber's subscription list, the caller's subscriber
        // stops too; requests run with showLoading false are not in this composite and keep
        // running.
        loadingSubscriptions.clear();
    }
}
