// Stand-in for XPopup (com.lxj:xpopup), which no Maven registry serves: see XPopup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

/** A popup whose layout fills the window unless the popup width/height say otherwise. */
public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected Integer getDefaultSize() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
