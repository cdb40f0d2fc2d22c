package unnamed

import com.blankj.utilcode.util.ua2f

/**
 * Returns false on any throwable, not only when the lookup yields null.
 */
fun String.hasClass(): Boolean {
    return try {
        ua2f.ฮ(this, Any::class.java) != null
    } catch (e: Throwable) {
        false
    }
}
