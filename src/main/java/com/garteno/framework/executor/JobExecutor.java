/*
 * ThreadExecutor that hands every runnable to one cached thread pool, which reuses idle threads
 * and creates new ones as needed.
 */
package com.garteno.framework.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class JobExecutor implements ThreadExecutor {
    private final Executor executor = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
