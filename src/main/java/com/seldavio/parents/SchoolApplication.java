package com.seldavio.parents;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Its context is kept statically for code that has none at hand, such as
 * the download task and the default service url.
 */
public class SchoolApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
