package unnamed

import android.content.Context
import android.content.res.Resources

/**
 * dip to px
 *
 * @param dp Dp
 * @return Px
 */
fun dpToPx(dp: Int): Int {
    val scale: Float = Resources.getSystem().getDisplayMetrics().density
    // Adding 0.5f before truncating rounds to nearest. 3dp at density 2.75 gives 8.75, which
    // truncates to 8.
    return (dp * scale + 0.5f).toInt()
}


/**
 * px to dip
 *
 * @param px 需要转成dip的px值
 * @return Dp
 */
fun pxToDp(px: Int): Int {
    val scale: Float = Resources.getSystem().getDisplayMetrics().density
    return (px / scale + 0.5f).toInt()
}

object DensityUtils {
    @JvmStatic
    fun dp(dp: Int): Float = dpToPx(dp).toFloat()

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float, context: Context): Int = StatusBarUtils.dp2px(context, dp)

    @JvmStatic
    fun px2dp(px: Int): Int = pxToDp(px)

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = ResourceIdUtils.px2dp(context, px)

    /** Screen width in dp. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = ResourceIdUtils.px2dp(context, context.resources.displayMetrics.widthPixels)

    /** Screen height in dp. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = ResourceIdUtils.px2dp(context, context.resources.displayMetrics.heightPixels)
}
