/*
 * Publishes the application Context through a static field set in onCreate, for callers that have
 * no Activity at hand.
 */
package org.belberix.howold;

import android.app.Application;
import android.content.Context;

public class ApplicationContext extends Application {
    public static Context appContext;
    @Override
    public void onCreate() {
        appContext = getApplicationContext();
    }

    @Override
    public void onTerminate() {
        appContext=null;
    }
}
