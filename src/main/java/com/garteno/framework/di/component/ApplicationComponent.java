/*
 * Singleton Dagger component built from ApplicationModule; its two provision methods expose the
 * shared worker executor and the result scheduler to dependent components such as
 * ActivityComponent.
 */
package com.garteno.framework.di.component;

import com.garteno.framework.di.module.ApplicationModule;
import com.garteno.framework.executor.PostExecutionThread;
import com.garteno.framework.executor.ThreadExecutor;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    ThreadExecutor threadExecutor();

    PostExecutionThread postExecutionThread();
}
