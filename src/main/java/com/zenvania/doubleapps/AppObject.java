/*
 * instance stays null until onCreate runs. Android creates content providers before that, so they
 * cannot rely on it.
 */
package com.zenvania.doubleapps;

import android.app.Application;

/**
 * The application; its one instance is the app-wide context.
 */
public class AppObject extends Application {
    public static AppObject instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
