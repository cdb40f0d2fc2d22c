/*
 * Four aliases delegate to StatusBarUtils.setup, while the remaining helpers act directly on
 * ImmersionBar, the window's decor view or resources. Every helper except applyStatusBarStyle and
 * the resource helpers accepts a null activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object ResourceIdUtils {

    @JvmStatic
    fun setup(activity: Activity?) = StatusBarUtils.setup(activity)

    @JvmStatic
    fun setupStatusBar(activity: Activity?) = setup(activity)

    @JvmStatic
    fun initStatusBar(activity: Activity?) = setup(activity)

    @JvmStatic
    fun init(activity: Activity?) = setup(activity)

    @JvmStatic
    fun initNavigationBar(activity: Activity?) {
        // A null activity leaves the navigation bar unchanged.
        activity ?: return
        ImmersionBar.with(activity).transparentNavigationBar().init()
    }

    /** Light status-bar icons over the colour the screen has set. */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity) {
        val decor = activity.window.decorView
        // Masks out just that one bit with and/inv, keeping every other system UI flag already set
        // on the decor view.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun getStatusBarId(context: Context): Int =
        context.resources.getIdentifier("status_bar_height", "dimen", "android")

    @JvmStatic
    fun px2dp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
