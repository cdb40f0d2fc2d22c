/*
 * Result callback that carries a numeric code and a message for both success and failure.
 */
package unnamed;

public interface AppConfigListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
