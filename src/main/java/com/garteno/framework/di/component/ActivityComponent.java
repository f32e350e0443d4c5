/*
 * Dagger component scoped to one activity, taking the application-wide objects from
 * ApplicationComponent and the activity from ActivityModule.
 */
package com.garteno.framework.di.component;

import com.garteno.framework.di.PerActivity;
import com.garteno.framework.di.module.ActivityModule;
import com.garteno.framework.view.activity.BaseActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    void inject(BaseActivity activity);
}
