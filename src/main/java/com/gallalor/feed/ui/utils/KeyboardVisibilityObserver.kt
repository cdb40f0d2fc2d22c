/*
 * Watches every global layout of an activity's decor view and passes the signed change in visible
 * frame height to the callback once it differs by more than 200 pixels from the last kept height;
 * the first layout only records that height.
 */
package com.gallalor.feed.ui.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import kotlin.jvm.internal.Ref

private fun checkHeightChange(rootView: View, rect: Rect, lastScreenHeight: Ref.IntRef, block: (Int) -> Unit) {
    rootView.getWindowVisibleDisplayFrame(rect)

    val currentScreenHeight = rect.height()

    if (lastScreenHeight.element == 0) {
        lastScreenHeight.element = currentScreenHeight
        return
    }

    // Shrinking from 1800 to 1200 gives 600 and fires; 1800 to 1700 gives 100, which fires nothing
    // and keeps the old baseline.
    val deltaHeight = lastScreenHeight.element - currentScreenHeight
    if (deltaHeight > 200) {
        block.invoke(deltaHeight)
        lastScreenHeight.element = currentScreenHeight
    } else if (deltaHeight < -200) {
        block.invoke(deltaHeight)
        lastScreenHeight.element = currentScreenHeight
    }
}

fun Activity.observe(onChange: (Int) -> Unit) {
    val rootView = window.decorView
    val rect = Rect()
    val lastScreenHeight = Ref.IntRef()

    rootView.viewTreeObserver.addOnGlobalLayoutListener {
        checkHeightChange(rootView, rect, lastScreenHeight, onChange)
    }
}
