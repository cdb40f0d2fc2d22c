/*
 * Implementers write only onConfigLoaded and onConfigFailed. The default onSuccess and onFail
 * forward to them with the same code and message.
 */
package unnamed;

/**
 * AppConfigListener under the names the splash screen uses.
 */
public interface ConfigLoadListener extends AppConfigListener {
    void onConfigLoaded(int code, String msg);

    void onConfigFailed(int code, String errMsg);

    @Override
    default void onSuccess(int code, String msg) {
        onConfigLoaded(code, msg);
    }

    @Override
    default void onFail(int code, String msg) {
        onConfigFailed(code, msg);
    }
}
