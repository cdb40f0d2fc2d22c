/*
 * Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service that no registry
 * serves and that needs the operators' networks. Written from this app's callers. The SIM's number is the system
 * property "quicklogin.phone" (default 13800000000). prefetchMobileNumber answers through its listener with a YDToken
 * it makes (a random UUID) and the masked number, failing when init got no business id or the device has no SIM
 * (TelephonyManager SIM_STATE_ABSENT); a login spends that prefetch and answers onGetTokenSuccess(YDToken, accessCode)
 * with accessCode "ac-<number>", which the app server's stand-in maps to the number. With a UI config set, onePass
 * first shows the authorization page (YDQuickLoginActivity) and answers when its login button is pressed;
 * quitActivity closes it. Answers arrive on the main thread, after the call returns.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    private static QuickLogin instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String businessId;
    private String prefetchedToken;
    private UnifyUiConfig uiConfig;
    private Runnable pendingLogin;
    private android.app.Activity page;

    public static synchronized QuickLogin getInstance() {
        if (instance == null) instance = new QuickLogin();
        return instance;
    }

    public void init(Context context, String businessId) {
        this.context = context.getApplicationContext();
        this.businessId = businessId;
    }

    /** Forgets the operator data of an earlier prefetch. */
    public void clearScripCache(Context context) {
        prefetchedToken = null;
    }

    /** Answers come at once here, so no timeout is reached. */
    public void setPrefetchNumberTimeout(int timeout) {
    }

    /**
     * Ignored here, unlike the SDK, which bounds the token fetch by this timeout.
     */
    public void setFetchNumberTimeout(int timeout) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    public UnifyUiConfig getUnifyUiConfig() {
        return uiConfig;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String token = UUID.randomUUID().toString();
        if (context == null || TextUtils.isEmpty(businessId)) {
            main.post(() -> listener.onGetMobileNumberError(token, "init not called"));
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            main.post(() -> listener.onGetMobileNumberError(token, "no SIM card"));
            return;
        }
        prefetchedToken = token;
        String phone = phone();
        main.post(() -> listener.onGetMobileNumberSuccess(token, phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    public void onePass(QuickLoginTokenListener listener) {
        String token = prefetchedToken;
        if (token == null) {
            main.post(() -> listener.onGetTokenError(null, -1, "prefetch first"));
            return;
        }
        String accessCode = "ac-" + phone();
        pendingLogin = () -> {
            prefetchedToken = null;
            listener.onGetTokenSuccess(token, accessCode);
        };
        if (uiConfig == null) {
            main.post(this::login);
            return;
        }
        context.startActivity(new android.content.Intent(context, com.netease.nis.quicklogin.ui.YDQuickLoginActivity.class)
                .putExtra("operatorType", "ct").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The authorization page now shown, for quitActivity. */
    public void onPage(android.app.Activity activity) {
        page = activity;
    }

    /** The page's login button. */
    public void login() {
        Runnable login = pendingLogin;
        pendingLogin = null;
        if (login != null) login.run();
    }

    public void quitActivity() {
        if (page != null) page.finish();
        page = null;
    }

    private static String phone() {
        // The number comes from a system property, where the SDK gets it from the operator
        // network. The default masks to 138****0000.
        return System.getProperty("quicklogin.phone", "13800000000");
    }
}
