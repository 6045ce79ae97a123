/*
 * Sends the request through ImageTranslateApi and turns the outcome into a TranslateResult. A 2xx
 * reply with no error is parsed as JSON, a thrown error becomes code -1009, and any other status
 * becomes -1010.
 */
package unnamed;

public final class DefaultTranslateExecutor extends TranslateExecutor {

    @Override
    protected final TranslateResult doTranslate(RequestParams params) {
        HttpResult result = ImageTranslateApi.translatePicture(params);

        if (result.isSuccess()) {
            return ResultFactory.parseResponse(result.getBody());
        } else {
            int statusCode = result.getStatusCode();
            Throwable error = result.getError();
            if (error != null) {
                return ResultFactory.errorWithThrowable(-1009, error);
            } else {
                return ResultFactory.errorWithParam(-1010, statusCode);
            }

        }
    }
}
