/*
 * execute passes the request to the subclass's doTranslate and returns its result unchanged.
 */
package unnamed;

public abstract class TranslateExecutor {
    protected abstract TranslateResult doTranslate(RequestParams params);
    public final TranslateResult execute(RequestParams params) {
        return this.doTranslate(params);
    }
}
