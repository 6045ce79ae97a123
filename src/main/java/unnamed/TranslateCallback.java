/*
 * Callback in three stages: start, then either a typed result or the failure.
 */
package unnamed;

/**
 * Receives the stages of one translation request, on the main thread.
 */
public interface TranslateCallback<T extends BaseResult> {
    void onStart();

    void onSuccess(T result);

    void onFailure(Throwable e);
}
