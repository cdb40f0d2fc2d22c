// Stand-in for XPopup (com.lxj:xpopup), which no Maven registry serves: see XPopup.
package com.lxj.xpopup.core;

import android.content.Context;

/** A popup whose layout sits in the middle of the window at its own (or the popup's) size. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
