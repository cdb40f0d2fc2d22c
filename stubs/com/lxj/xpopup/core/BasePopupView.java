// Stand-in for XPopup (com.lxj:xpopup), which no Maven registry serves: see XPopup.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    public XPopup.PopupInfo popupInfo = new XPopup.PopupInfo();
    protected View popupImplView;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after popupImplView is inflated. */
    protected void onCreate() {
    }

    protected int getPopupWidth() {
        return popupInfo.popupWidth;
    }

    protected int getPopupHeight() {
        return popupInfo.popupHeight;
    }

    /** Size of popupImplView when no popup width/height is set; null keeps its layout's own size. */
    protected Integer getDefaultSize() {
        return null;
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity == null || getParent() != null) return this;
        if (popupImplView == null) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            LayoutParams params = (LayoutParams) popupImplView.getLayoutParams();
            if (getDefaultSize() != null) params.width = params.height = getDefaultSize();
            if (getPopupWidth() > 0) params.width = getPopupWidth();
            if (getPopupHeight() > 0) params.height = getPopupHeight();
            params.gravity = Gravity.CENTER;
            popupImplView.setClickable(true);
            addView(popupImplView, params);
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : 0);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        // Only ScaleAlphaFromCenter animates here, so a popup with no animation set appears at
        // once; XPopup gives a CenterPopupView this scale-and-fade entry by default.
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            popupImplView.setScaleX(0.8f);
            popupImplView.setScaleY(0.8f);
            popupImplView.setAlpha(0f);
            popupImplView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
        return this;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /**
     * The popup is removed at once, with no exit animation, unlike XPopup, which animates the
     * popup out before removing it.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
