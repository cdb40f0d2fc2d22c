/*
 * Shows a short message as a centered custom toast, keeping at most one of its toasts on screen at
 * a time. Each call cancels the previous toast, builds a new one and restyles one shared, lazily
 * inflated view for light or dark. It then sets duration, gravity and view before showing. Both
 * branches set the background, text color and elevation, because the reused view keeps its last
 * style.
 */
package com.gallalor.common.helper

import android.graphics.Color
import android.view.Gravity
import android.widget.Toast
import com.gallalor.common.R
import com.gallalor.common.app.App
import com.gallalor.common.databinding.LayoutToastCenterBinding
import me.hgj.jetpackmvvm.ext.util.layoutInflater
import unnamed.DensityUtils

object ToastHelper {

    /**
     * Holds the toast shown last, so that the next call can cancel it before making a new one.
     */
    private var currentToast: Toast? = null

    /**
     * Inflated once and reused by every toast. It stays null when the app's inflater is null, and
     * then the toast gets no custom view.
     */
    private val viewBinding by lazy {
        App.mApp.layoutInflater?.let {
            LayoutToastCenterBinding.inflate(it)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(msg: CharSequence, isShort: Boolean = true, isLight: Boolean = false) {
        // cancel() returns Unit, so apply only serves to clear the field after the old toast is
        // dismissed.
        currentToast?.cancel().apply {
            currentToast = null
        }

        currentToast = Toast(App.mApp)

        viewBinding?.run {
            stvMsg.text = msg

            // Light gives a white background, black text and 5 dp elevation. Dark gives the gray
            // color resource, white text and zero elevation.
            if (isLight) {
                viewBinding?.stvMsg?.shapeDrawableBuilder?.apply {
                    setSolidColor(Color.WHITE)
                    intoBackground()
                }
                viewBinding?.stvMsg?.setTextColor(Color.BLACK)
                viewBinding?.stvMsg?.elevation = DensityUtils.dp(5)
            } else {
                viewBinding?.stvMsg?.shapeDrawableBuilder?.apply {
                    setSolidColor(App.mApp.getColor(R.color.color_FF565656))
                    intoBackground()
                }
                viewBinding?.stvMsg?.setTextColor(Color.WHITE)
                viewBinding?.stvMsg?.elevation = 0f
            }
        }

        currentToast?.run {
            duration = if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
            setGravity(Gravity.CENTER, 0, 0)
            view = viewBinding?.root
        }

        currentToast?.show()
    }

}
