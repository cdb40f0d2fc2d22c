/*
 * Hex and UTF-8 helpers over okio types. hexDigitChars maps a nibble value to its lowercase digit,
 * and util_hexValue does the reverse for either case. internal_writeBytesTo copies a slice of a
 * ByteString into a Buffer. internal_utf16LengthOfPrefix decodes a UTF-8 byte array one code point
 * at a time to measure the UTF-16 units a prefix needs.
 */
package unnamed

import okio.Buffer
import okio.ByteString

val hexDigitChars = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Accepts upper and lower case, so 'B' and 'b' both give 11; any other character throws
 * IllegalArgumentException.
 */
inline fun util_hexValue(c: Char): Int = when (c) {
    in '0'..'9' -> c - '0'
    in 'a'..'f' -> c - 'a' + 10
    in 'A'..'F' -> c - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $c")
}

/**
 * offset and byteCount index into this ByteString, not into the buffer.
 */
fun ByteString.internal_writeBytesTo(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(this, offset, byteCount)
}

inline fun ByteArray.internal_utf16LengthOfPrefix(
    limit: Int
): Int {

    // UTF-16 length of the first `limit` code points. Returns -1 when a control character
    // (other than '\n' and '\r') or a malformed sequence is met before the limit.
    var utf16Length = 0
    var utf8Offset = 0
    var codePointCount = 0
    // Every failure path tests codePointCount == limit before returning -1, so malformed bytes
    // after the first limit code points are ignored. A limit of 0 always yields 0, and a negative
    // limit scans the whole array. Running out of bytes before the limit returns the length so
    // far.
    while (utf8Offset < size) {
        val c = this[utf8Offset].toInt()
        when {
            // 1-byte character: 0xxxxxxx
            c >= 0 -> {
                if(codePointCount == limit) break
                // The rejected set is 0x00 to 0x1f and 0x7f to 0x9f, so tab is refused too.
                if ((c != '\n'.toInt() && c != '\r'.toInt() && ((c in 0..0x001f) || (c in 0x0007f..0x009f))) || c == 0xfffd) return -1
                utf8Offset ++
                codePointCount ++
                utf16Length += if (c < 0x10000) 1 else 2
            }
            // 2-byte character: 110xxxxx 10xxxxxx
            c shr 5 == -2 -> {
                if (utf8Offset + 1 >= size) {
                    if(codePointCount == limit) break
                    return -1
                }
                val c2 = this[utf8Offset + 1].toInt()
                if (c2 and 0xc0 != 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                // The xor constant cancels the sign-extended lead and continuation bits. For é,
                // bytes C3 A9 give c = -61 and c2 = -87, and c2 xor 0xf80 xor (c shl 6) is 0xE9.
                val codePoint = c2 xor 0xf80 xor (c shl 6)
                // Values below 0x80 are overlong encodings and count as malformed.
                if (codePoint < 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                if(codePointCount == limit) break
                if ((codePoint != '\n'.toInt() && codePoint != '\r'.toInt() && ((codePoint in 0..0x001f) || (codePoint in 0x0007f..0x009f))) || codePoint == 0xfffd) return -1
                utf8Offset += 2
                codePointCount ++
                utf16Length += if (codePoint < 0x10000) 1 else 2
            }
            // 3-byte character: 1110xxxx 10xxxxxx 10xxxxxx
            c shr 4 == -2 -> {
                if (utf8Offset + 2 >= size) {
                    if(codePointCount == limit) break
                    return -1
                }
                val c2 = this[utf8Offset + 1].toInt()
                if (c2 and 0xc0 != 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                val c3 = this[utf8Offset + 2].toInt()
                if (c3 and 0xc0 != 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                val codePoint = c3 xor 0xfffe1f80.toInt() xor (c2 shl 6) xor (c shl 12)
                // Rejects overlong forms below 0x800 and lone surrogates, which UTF-8 must not
                // encode.
                if (codePoint < 0x800) {
                    if(codePointCount == limit) break
                    return -1
                }
                if (codePoint in 0xD800..0xDFFF) {//surrogate half
                    if(codePointCount == limit) break
                    return -1
                }
                if(codePointCount == limit) break
                if ((codePoint != '\n'.toInt() && codePoint != '\r'.toInt() && ((codePoint in 0..0x001f) || (codePoint in 0x0007f..0x009f))) || codePoint == 0xfffd) return -1
                utf8Offset += 3
                codePointCount ++
                utf16Length += if (codePoint < 0x10000) 1 else 2
            }
            // 4-byte character: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
            c shr 3 == -2 -> {
                if (utf8Offset + 3 >= size) {
                    if(codePointCount == limit) break
                    return -1
                }
                val c2 = this[utf8Offset + 1].toInt()
                if (c2 and 0xc0 != 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                val c3 = this[utf8Offset + 2].toInt()
                if (c3 and 0xc0 != 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                val c4 = this[utf8Offset + 3].toInt()
                if (c4 and 0xc0 != 0x80) {
                    if(codePointCount == limit) break
                    return -1
                }
                val codePoint = c4 xor 0x381f80 xor (c3 shl 6) xor (c2 shl 12) xor (c shl 18)
                // A sequence that passes these checks decodes to 0x10000..0x10FFFF, so it always
                // adds two UTF-16 units, a surrogate pair.
                if (codePoint > 0x10FFFF) {
                    if(codePointCount == limit) break
                    return -1
                }
                if (codePoint in 0xD800..0xDFFF) {//surrogate half
                    if(codePointCount == limit) break
                    return -1
                }
                if (codePoint < 0x10000) {
                    if(codePointCount == limit) break
                    return -1
                }
                if(codePointCount == limit) break
                if ((codePoint != '\n'.toInt() && codePoint != '\r'.toInt() && ((codePoint in 0..0x001f) || (codePoint in 0x0007f..0x009f))) || codePoint == 0xfffd) return -1
                utf8Offset += 4
                codePointCount ++
                utf16Length += if (codePoint < 0x10000) 1 else 2
            }

            // invalid leading byte
            else -> {
                if(codePointCount == limit) break
                return -1
            }
        }
    }
    return utf16Length
}
