/*
 * Holds an HTTP status code, the response body and any thrown error. isSuccess needs a 2xx status
 * and no error: a 204 with no error passes, and a 404 does not.
 */
package unnamed;

public final class HttpResult {
    int statusCode;
    String body;
    Throwable error;

    static boolean isSuccessStatus(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getBody() {
        return body;
    }

    public final Throwable getError() {
        return error;
    }

    public final boolean isSuccess() {
        return isSuccessStatus(statusCode) && error == null;
    }

    public HttpResult() {
    }
}
