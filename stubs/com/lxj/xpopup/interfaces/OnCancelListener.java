// Stand-in for XPopup (com.lxj:xpopup), which no Maven registry serves: see XPopup.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
