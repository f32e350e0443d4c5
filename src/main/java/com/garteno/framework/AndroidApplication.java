package com.garteno.framework;

import android.app.Application;

import com.garteno.framework.di.component.ApplicationComponent;
import com.garteno.framework.di.component.DaggerApplicationComponent;

/**
 * Application 基类, holds the ApplicationComponent; it is ready once onCreate has run.
 */
public class AndroidApplication extends Application {
    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationComponent = DaggerApplicationComponent.create();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
