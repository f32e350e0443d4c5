package com.garteno.framework.executor;

import java.util.concurrent.Executor;

/**
 * Runs the requests off the main thread.
 */
public interface ThreadExecutor extends Executor {
}
