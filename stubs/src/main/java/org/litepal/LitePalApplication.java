/*
 * Stands in for LitePal 1.x's org.litepal.LitePalApplication (not served by any registry): the
 * Application the app extends so that the database classes here have a context.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
