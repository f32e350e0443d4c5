/*
 * Checks that a UseCaseExecutor built from the application component's thread executor and
 * post-execution thread runs the observable away from the main thread and delivers its result
 * there. execute subscribes, then idles the main looper until something arrives. It asserts
 * exactly one delivery and that it came on the main looper's thread. One case checks a value, the
 * other a failed response that ResponseMap turns into an error.
 */
package com.garteno.framework.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garteno.framework.AndroidApplication;
import com.garteno.framework.di.component.ApplicationComponent;
import com.garteno.framework.exception.RepositoryException;
import com.garteno.framework.net.retrofit.response.ResponseInfo;
import com.garteno.framework.net.retrofit.response.ResponseMap;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The executor the application component gives runs the work off the main thread and delivers
 * the outcome on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplication.class)
public class UseCaseExecutorTest {
    /**
     * Each delivery adds an entry here and its thread at the same index in deliveredOn.
     */
    private final List<Object> delivered = new ArrayList<>();
    private final List<Thread> deliveredOn = new ArrayList<>();

    private void execute(Observable<?> observable) {
        ApplicationComponent component = ((AndroidApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
        new UseCaseExecutor(component.threadExecutor(), component.postExecutionThread())
                .setObservable(observable)
                .execute(new DefaultSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        delivered.add(o);
                        deliveredOn.add(Thread.currentThread());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        delivered.add(e);
                        deliveredOn.add(Thread.currentThread());
                    }
                });
        // Deliveries are posted to the main looper, so it must be idled repeatedly until one
        // lands, for at most 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (delivered.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets any second delivery land, so the size check below would catch it.
        ShadowLooper.idleMainLooper();
        assertEquals(1, delivered.size());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }

    @Test
    public void resultOfWorkerThreadArrivesOnMainThread() {
        // The callable returns the thread it ran on, which must differ from the main thread the
        // result was delivered on.
        execute(Observable.fromCallable(Thread::currentThread));
        assertNotSame(Looper.getMainLooper().getThread(), delivered.get(0));
    }

    @Test
    public void failedResponseArrivesAsErrorOnMainThread() {
        // Status "0" makes ResponseMap throw, so the subscriber's onError path is the one
        // exercised.
        ResponseInfo<String> info = new Gson().fromJson("{\"status\":\"0\",\"msg\":\"no\"}", ResponseInfo.class);
        execute(Observable.just(info).map(new ResponseMap<>()));
        assertTrue(delivered.get(0) instanceof RepositoryException);
    }
}
