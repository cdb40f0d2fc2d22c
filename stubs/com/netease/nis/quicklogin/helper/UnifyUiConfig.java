/*
 * Stand-in for the NetEase YiDun quick-login SDK (com.netease.nis.quicklogin), a sign-in service not served: see
 * QuickLogin. The stand-in's authorization page (YDQuickLoginActivity) shows the login button's text, the custom
 * views and calls the lifecycle callbacks; the rest of the page's look and listeners set here are accepted and not used.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.LoginListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

public class UnifyUiConfig {
    public String loginBtnText = "";
    public ActivityLifecycleCallbacks lifecycle;
    public final java.util.List<View> customViews = new java.util.ArrayList<>();

    public static class Builder {
        private final UnifyUiConfig config = new UnifyUiConfig();

        public Builder setStatusBarColor(int a0) { return this; }
        public Builder setStatusBarDarkColor(boolean a0) { return this; }
        public Builder setHideNavigation(boolean a0) { return this; }
        public Builder setNavigationHeight(int a0) { return this; }
        public Builder setNavTitleSize(int a0) { return this; }
        public Builder setNavigationTitle(String a0) { return this; }
        public Builder setNavigationIconDrawable(Drawable a0) { return this; }
        public Builder setNavigationIconGravity(int a0) { return this; }
        public Builder setNavigationTitleColor(int a0) { return this; }
        public Builder setNavTitleBold(boolean a0) { return this; }
        public Builder setNavigationIconMargin(int a0) { return this; }
        public Builder setClickEventListener(ClickEventListener a0) { return this; }
        public Builder setHideLogo(boolean a0) { return this; }
        public Builder setLogoIconDrawable(Drawable a0) { return this; }
        public Builder setLogoWidth(int a0) { return this; }
        public Builder setLogoHeight(int a0) { return this; }
        public Builder setLogoXOffset(int a0) { return this; }
        public Builder setLogoTopYOffset(int a0) { return this; }
        public Builder setMaskNumberColor(int a0) { return this; }
        public Builder setMaskNumberSize(int a0) { return this; }
        public Builder setMaskNumberTypeface(Typeface a0) { return this; }
        public Builder setMaskNumberTopYOffset(int a0) { return this; }
        public Builder setSloganSize(int a0) { return this; }
        public Builder setSloganColor(int a0) { return this; }
        public Builder setSloganTopYOffset(int a0) { return this; }
        public Builder setLoginBtnText(String a0) { config.loginBtnText = a0; return this; }
        public Builder setLoginBtnTextColor(int a0) { return this; }
        public Builder setLoginBtnBackgroundDrawable(Drawable a0) { return this; }
        public Builder setLoginBtnWidth(int a0) { return this; }
        public Builder setLoginBtnHeight(int a0) { return this; }
        public Builder setLoginBtnTextSize(int a0) { return this; }
        public Builder setLoginBtnTopYOffset(int a0) { return this; }
        public Builder setPrivacyTextStart(String a0) { return this; }
        public Builder setProtocolText(String a0) { return this; }
        public Builder setProtocolLink(String a0) { return this; }
        public Builder setProtocol2Text(String a0) { return this; }
        public Builder setProtocol2Link(String a0) { return this; }
        public Builder setPrivacyTextEnd(String a0) { return this; }
        public Builder setProtocolConnect(String a0) { return this; }
        public Builder setUserProtocolConnect(String a0) { return this; }
        public Builder setPrivacyTextColor(int a0) { return this; }
        public Builder setPrivacyProtocolColor(int a0) { return this; }
        public Builder setPrivacySize(int a0) { return this; }
        public Builder setPrivacyBottomYOffset(int a0) { return this; }
        public Builder setPrivacyMarginLeft(int a0) { return this; }
        public Builder setPrivacyMarginRight(int a0) { return this; }
        public Builder setPrivacyTextMarginLeft(int a0) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean a0) { return this; }
        public Builder setPrivacyTextLayoutGravity(int a0) { return this; }
        public Builder setHidePrivacySmh(boolean a0) { return this; }
        public Builder setHidePrivacyCheckBox(boolean a0) { return this; }
        public Builder setPrivacyState(boolean a0) { return this; }
        public Builder setPrivacyCheckBoxWidth(int a0) { return this; }
        public Builder setPrivacyCheckBoxHeight(int a0) { return this; }
        public Builder setCheckBoxGravity(int a0) { return this; }
        public Builder setCheckedImageDrawable(Drawable a0) { return this; }
        public Builder setUnCheckedImageDrawable(Drawable a0) { return this; }
        public Builder setProtocolPageNavTitle(String a0, String a1, String a2) { return this; }
        public Builder setProtocolPageNavColor(int a0) { return this; }
        public Builder setDialogMode(boolean a0, int a1, int a2, int a3, int a4, boolean a5) { return this; }
        public Builder setProtocolDialogMode(boolean a0) { return this; }
        public Builder setBackgroundImageDrawable(Drawable a0) { return this; }
        public Builder setProtocolBackgroundImage(String a0) { return this; }
        public Builder setActivityTranslateAnimation(String a0, String a1) { return this; }
        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks a0) { config.lifecycle = a0; return this; }
        public Builder setPrivacyDialogAuto(boolean a0) { return this; }
        public Builder setPrivacyDialogProtocolColor(int a0) { return this; }
        public Builder setPrivacyDialogTextColor(int a0) { return this; }
        public Builder setPrivacyDialogTextSize(float a0) { return this; }
        public Builder setLoginListener(LoginListener a0) { return this; }
        public Builder addCustomView(View a0, String a1, int a2, LoginUiHelper.CustomViewListener a3) {
            a0.setOnClickListener(v -> a3.onClick(v.getContext(), (android.app.Activity) ((View) v.getParent()).getContext(), v));
            config.customViews.add(a0);
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return config;
        }
    }
}
