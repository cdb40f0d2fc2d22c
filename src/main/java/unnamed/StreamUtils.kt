/*
 * Reads the whole stream as UTF-8 text and closes it; a null stream gives null.
 */
package unnamed

import java.io.InputStream

object StreamUtils {
    @JvmStatic
    fun readToString(inputStream: InputStream?): String? =
        inputStream?.use { it.readBytes().toString(Charsets.UTF_8) }
}
