// Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see QuickLogin.
package com.netease.nis.quicklogin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class LoginUiHelper {
    /** Click on a custom view added to the authorization page. */
    public interface CustomViewListener {
        void onClick(Context context, Activity activity, View view);
    }
}
