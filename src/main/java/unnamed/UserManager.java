/*
 * Stores the uid and token in MmkvStore under two fixed keys and writes a null argument as the
 * empty string, so a cleared or never-set value reads as "". getUserId and getCurrentId read the
 * same uid, and clear and clearUserInfo run clearUser.
 */
package unnamed;

/**
 * The signed-in user: uid and token kept in MMKV, and the last server error code.
 */
public class UserManager {
    private static final String KEY_UID = "KEY_USER_UID";
    private static final String KEY_TOKEN = "KEY_USER_TOKEN";

    public static final UserManager instance = new UserManager();

    /**
     * Kept only in memory, so it starts at 0 in each process; YiDunApi's deliver writes the code
     * of every failed server reply here.
     */
    private int errorCode;

    public static UserManager getInstance() {
        return instance;
    }

    public String getUid() {
        return MmkvStore.getString(KEY_UID, "");
    }

    public String getUserId() {
        return getUid();
    }

    public String getCurrentId() {
        return getUid();
    }

    public void setCurrentId(String uid) {
        MmkvStore.putString(KEY_UID, uid == null ? "" : uid);
    }

    public String getToken() {
        return MmkvStore.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        MmkvStore.putString(KEY_TOKEN, token == null ? "" : token);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Writes empty strings instead of removing the keys, so the getters answer "" just as they do
     * on a fresh store.
     */
    public void clearUser() {
        MmkvStore.putString(KEY_UID, "");
        MmkvStore.putString(KEY_TOKEN, "");
    }

    public void clear() {
        clearUser();
    }

    public void clearUserInfo() {
        clearUser();
    }
}
