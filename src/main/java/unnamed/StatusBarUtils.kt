package unnamed

import android.app.Activity
import android.content.Context
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtils {

    /** Content under a transparent status bar with light icons. */
    @JvmStatic
    fun setup(activity: Activity?) {
        activity ?: return
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(false).init()
    }

    /** Back to the default bars before a screen applies its own colours. */
    @JvmStatic
    fun reset(activity: Activity?) {
        activity ?: return
        ImmersionBar.with(activity).reset().init()
    }

    /**
     * An id of 0 or less means no such resource, and the height is then 0.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context, resId: Int): Int =
        if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5 = 28px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
