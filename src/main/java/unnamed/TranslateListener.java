/*
 * Defines a listener with method names an activity can use, and an adapter that forwards each
 * TranslateCallback stage to it unchanged.
 */
package unnamed;

/**
 * What the main screen implements to follow a translation. The engine calls a TranslateCallback,
 * whose onStart an Activity cannot implement (it would replace Activity.onStart), so toCallback
 * adapts a listener to it.
 */
public interface TranslateListener<T extends BaseResult> {
    void onTranslateStart();

    void onSuccess(T result);

    void onError(Throwable e);

    static <T extends BaseResult> TranslateCallback<T> toCallback(final TranslateListener<T> listener) {
        // The anonymous callback holds the listener, so the listener stays reachable for as long
        // as the engine keeps the callback.
        return new TranslateCallback<T>() {
            @Override
            public void onStart() {
                listener.onTranslateStart();
            }

            @Override
            public void onSuccess(T result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onError(e);
            }
        };
    }
}
