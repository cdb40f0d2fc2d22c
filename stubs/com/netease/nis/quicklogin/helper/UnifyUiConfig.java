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

        public Builder setStatusBarColor(int value) { return this; }
        public Builder setStatusBarDarkColor(boolean value) { return this; }
        public Builder setHideNavigation(boolean value) { return this; }
        public Builder setNavigationHeight(int value) { return this; }
        public Builder setNavTitleSize(int value) { return this; }
        public Builder setNavigationTitle(String value) { return this; }
        public Builder setNavigationIconDrawable(Drawable value) { return this; }
        public Builder setNavigationIconGravity(int value) { return this; }
        public Builder setNavigationTitleColor(int value) { return this; }
        public Builder setNavTitleBold(boolean value) { return this; }
        public Builder setNavigationIconMargin(int value) { return this; }
        public Builder setClickEventListener(ClickEventListener value) { return this; }
        public Builder setHideLogo(boolean value) { return this; }
        public Builder setLogoIconDrawable(Drawable value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoXOffset(int value) { return this; }
        public Builder setLogoTopYOffset(int value) { return this; }
        public Builder setMaskNumberColor(int value) { return this; }
        public Builder setMaskNumberSize(int value) { return this; }
        public Builder setMaskNumberTypeface(Typeface value) { return this; }
        public Builder setMaskNumberTopYOffset(int value) { return this; }
        public Builder setSloganSize(int value) { return this; }
        public Builder setSloganColor(int value) { return this; }
        public Builder setSloganTopYOffset(int value) { return this; }
        public Builder setLoginBtnText(String value) { config.loginBtnText = value; return this; }
        public Builder setLoginBtnTextColor(int value) { return this; }
        public Builder setLoginBtnBackgroundDrawable(Drawable value) { return this; }
        public Builder setLoginBtnWidth(int value) { return this; }
        public Builder setLoginBtnHeight(int value) { return this; }
        public Builder setLoginBtnTextSize(int value) { return this; }
        public Builder setLoginBtnTopYOffset(int value) { return this; }
        public Builder setPrivacyTextStart(String value) { return this; }
        public Builder setProtocolText(String value) { return this; }
        public Builder setProtocolLink(String value) { return this; }
        public Builder setProtocol2Text(String value) { return this; }
        public Builder setProtocol2Link(String value) { return this; }
        public Builder setPrivacyTextEnd(String value) { return this; }
        public Builder setProtocolConnect(String value) { return this; }
        public Builder setUserProtocolConnect(String value) { return this; }
        public Builder setPrivacyTextColor(int value) { return this; }
        public Builder setPrivacyProtocolColor(int value) { return this; }
        public Builder setPrivacySize(int value) { return this; }
        public Builder setPrivacyBottomYOffset(int value) { return this; }
        public Builder setPrivacyMarginLeft(int value) { return this; }
        public Builder setPrivacyMarginRight(int value) { return this; }
        public Builder setPrivacyTextMarginLeft(int value) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean value) { return this; }
        public Builder setPrivacyTextLayoutGravity(int value) { return this; }
        public Builder setHidePrivacySmh(boolean value) { return this; }
        public Builder setHidePrivacyCheckBox(boolean value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyCheckBoxWidth(int value) { return this; }
        public Builder setPrivacyCheckBoxHeight(int value) { return this; }
        public Builder setCheckBoxGravity(int value) { return this; }
        public Builder setCheckedImageDrawable(Drawable value) { return this; }
        public Builder setUnCheckedImageDrawable(Drawable value) { return this; }
        public Builder setProtocolPageNavTitle(String cmccTitle, String unicomTitle, String telecomTitle) { return this; }
        public Builder setProtocolPageNavColor(int value) { return this; }
        public Builder setDialogMode(boolean isDialogMode, int width, int height, int offsetX, int offsetY, boolean isBottomDialog) { return this; }
        public Builder setProtocolDialogMode(boolean value) { return this; }
        public Builder setBackgroundImageDrawable(Drawable value) { return this; }
        public Builder setProtocolBackgroundImage(String value) { return this; }
        public Builder setActivityTranslateAnimation(String enterAnimation, String exitAnimation) { return this; }
        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks value) { config.lifecycle = value; return this; }
        public Builder setPrivacyDialogAuto(boolean value) { return this; }
        public Builder setPrivacyDialogProtocolColor(int value) { return this; }
        public Builder setPrivacyDialogTextColor(int value) { return this; }
        public Builder setPrivacyDialogTextSize(float value) { return this; }
        public Builder setLoginListener(LoginListener value) { return this; }
        /**
         * viewId and positionType are ignored here: every custom view goes below the login button
         * in the order added, while the YiDun SDK places each by its position type, in the title
         * bar or the page body.
         */
        public Builder addCustomView(View view, String viewId, int positionType, LoginUiHelper.CustomViewListener listener) {
            view.setOnClickListener(v -> listener.onClick(v.getContext(), (android.app.Activity) ((View) v.getParent()).getContext(), v));
            config.customViews.add(view);
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return config;
        }
    }
}
