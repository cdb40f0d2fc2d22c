// Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see QuickLogin.
package com.netease.nis.quicklogin.ui;

import android.app.Activity;

/** The authorization page of China Mobile numbers; the stand-in never opens it. */
public class CmccLoginActivity extends Activity {
}
