/*
 * Dagger module that hands the BaseActivity passed to its constructor, unchanged, to the
 * activity-scoped graph.
 */
package com.garteno.framework.di.module;

import com.garteno.framework.view.activity.BaseActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private final BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    @Provides
    BaseActivity provideActivity() {
        return activity;
    }
}
