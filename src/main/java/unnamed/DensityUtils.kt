package unnamed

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
