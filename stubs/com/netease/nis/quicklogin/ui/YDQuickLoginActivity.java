// Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see QuickLogin.
package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

/** The authorization page of Unicom/Telecom numbers (extra "operatorType"): the login button and the app's custom views. */
public class YDQuickLoginActivity extends Activity {
    private UnifyUiConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = QuickLogin.getInstance().getUnifyUiConfig();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Button login = new Button(this);
        login.setText(config.loginBtnText);
        login.setOnClickListener(v -> QuickLogin.getInstance().login());
        page.addView(login);
        for (View v : config.customViews) {
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            page.addView(v);
        }
        setContentView(page);
        QuickLogin.getInstance().onPage(this);
        if (config.lifecycle != null) config.lifecycle.onCreate(this);
    }

    /**
     * Only onCreate, onResume and onPause reach the app's callbacks here; onStart, onStop and
     * onDestroy are never called, unlike the SDK's page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (config.lifecycle != null) config.lifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (config.lifecycle != null) config.lifecycle.onPause(this);
    }
}
