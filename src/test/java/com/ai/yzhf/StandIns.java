/*
 * Both helpers are static and keep no state; the only thing api() leaves behind is the
 * "translate.api" system property.
 */
package com.ai.yzhf;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.TranslateApiServer;

/**
 * Test helpers: points the app's translation API at the stand-in on this machine, with the id/key
 * pairs that the app's code holds, and waits for work that ends on the main thread.
 */
public final class StandIns {

    public static void api() {
        System.setProperty("translate.api", TranslateApiServer.start("YOUR_BAIDU_APP_ID",
                "YOUR_BAIDU_SECRET_KEY", "YOUR_APP_ID", "YOUR_SECRET_KEY"));
    }

    /**
     * Runs the main looper until the condition holds, for at most 30 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // The looper is drained before the first check so that work already posted can meet the
        // condition; each 20 ms sleep gives background threads time to post more.
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
