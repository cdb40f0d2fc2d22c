// Stand-in for XPopup (com.lxj:xpopup), which no Maven registry serves: see XPopup.
package com.lxj.xpopup.enums;

/** How a popup enters: ScaleAlphaFromCenter grows and fades it in from its centre. */
public enum PopupAnimation {
    /**
     * The only value here; XPopup's enum has many more entrance animations.
     */
    ScaleAlphaFromCenter
}
