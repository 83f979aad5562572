package com.example.ffmpeg_test.Util;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application context for the helpers that are called without one.
 */
public class SuperPlayerApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
