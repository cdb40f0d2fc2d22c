// Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see QuickLogin.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, int code, String msg);
}
