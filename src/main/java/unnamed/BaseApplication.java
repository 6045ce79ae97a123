/*
 * Publishes the application object through a static accessor once onCreate has run. Before that,
 * getInstance returns null.
 */
package unnamed;

import android.app.Application;

/**
 * Keeps the running application, so helpers without a Context of their own can reach it.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
