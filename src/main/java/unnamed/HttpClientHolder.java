/*
 * Keeps one OkHttpClient, built when the class loads, for all callers.
 */
package unnamed;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the app shares.
 */
public class HttpClientHolder {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
