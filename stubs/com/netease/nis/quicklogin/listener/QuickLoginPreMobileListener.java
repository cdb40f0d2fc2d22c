// Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see QuickLogin.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);
}
