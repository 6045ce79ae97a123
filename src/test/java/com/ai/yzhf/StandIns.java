package com.ai.yzhf;

import standin.TranslateApiServer;

/**
 * Points the app's translation API at the stand-in on this machine, with the id/key pairs that
 * the app's code holds.
 */
final class StandIns {

    static void api() {
        System.setProperty("translate.api", TranslateApiServer.start("YOUR_BAIDU_APP_ID",
                "YOUR_BAIDU_SECRET_KEY", "YOUR_APP_ID", "YOUR_SECRET_KEY"));
    }
}
