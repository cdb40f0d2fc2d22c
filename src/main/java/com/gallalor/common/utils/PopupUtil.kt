/*
 * Returns an XPopup builder preset for modal dialogs: scale-and-fade from center with a shadow
 * background, and neither back press nor an outside touch dismisses it; callers add content and
 * show it.
 */
package com.gallalor.common.utils

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

object PopupUtil {
    @JvmStatic
    fun buildPopup(context: Context) : XPopup.Builder {
        return XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .dismissOnBackPressed(false)
            .hasShadowBg(true)
            .shadowBgColor(Color.parseColor("#dd000000"))
            .dismissOnTouchOutside(false)
    }
}
