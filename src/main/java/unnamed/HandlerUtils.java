/*
 * Gives out two shared handlers: one for the main looper, and one for a background looper thread
 * that starts on first use.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main thread's handler, and one work thread's handler for slow device calls.
 */
public class HandlerUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Synchronized so that two first callers cannot each start a thread; the shown code never
     * quits the thread.
     */
    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }
}
