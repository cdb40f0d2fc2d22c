/*
 * Java-callable static wrapper around the isValidJson extension on String.
 */
package unnamed

object JsonChecker {
    @JvmStatic
    fun isJson(text: String): Boolean = text.isValidJson()
}
