/*
 * Tests whether a string parses as JSON via GsonUtils; a null result or any failure returns false.
 */
package unnamed

import com.blankj.utilcode.util.GsonUtils

fun String.isValidJson(): Boolean {
    return try {
        GsonUtils.fromJson(this, Any::class.java) != null
    } catch (e: Throwable) {
        false
    }
}
