/*
 * Dagger module for the application graph, binding a cached-pool JobExecutor as ThreadExecutor and
 * a main-thread UIThread as PostExecutionThread.
 */
package com.garteno.framework.di.module;

import com.garteno.framework.executor.JobExecutor;
import com.garteno.framework.executor.PostExecutionThread;
import com.garteno.framework.executor.ThreadExecutor;
import com.garteno.framework.executor.UIThread;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * One worker pool and one main-thread scheduler for the whole application.
 */
@Module
public class ApplicationModule {
    @Provides
    @Singleton
    ThreadExecutor provideThreadExecutor() {
        return new JobExecutor();
    }

    @Provides
    @Singleton
    PostExecutionThread providePostExecutionThread() {
        return new UIThread();
    }
}
