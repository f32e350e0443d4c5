package com.garteno.framework.executor;

import rx.Scheduler;

/**
 * The thread the results are delivered on.
 */
public interface PostExecutionThread {
    Scheduler getScheduler();
}
