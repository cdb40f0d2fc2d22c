// Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see QuickLogin.
package com.netease.nis.quicklogin.listener;

import android.widget.Button;
import android.widget.TextView;

/** Asked when the user taps login without accepting the privacy terms; true means it showed its own prompt. */
public abstract class LoginListener {
    public boolean onDisagreePrivacy(TextView privacyTv, Button btnLogin) {
        return false;
    }
}
