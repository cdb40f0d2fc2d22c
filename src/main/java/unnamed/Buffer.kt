@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.EOFException
import okio.Buffer
import okio.Options
import okio.Segment
import okio.asUtf8ToByteArray

private val HEX_DIGITS = "0123456789abcdef".asUtf8ToByteArray()

val hexDigits: ByteArray
  get() = HEX_DIGITS

fun Buffer.commonSelect(
  options: Options,
  selectTruncated: Boolean = false
): Int {

  // An empty buffer matches nothing (-1). With selectTruncated it returns -2 instead, since more
  // data could still complete an option.
  val head = this.head ?: return if (!selectTruncated) -1 else -2

  var s: Segment? = head
  var data = head.data
  var pos = head.pos
  var limit = head.limit

  val trie = options.trie
  var trieIndex = 0
  var possiblePrefixMatch = -1

  navigateTrie@ while (true) {
    // Each node holds an opcode, then the option index that ends here (or -1). A negative opcode
    // scans that many literal bytes. A positive one selects among that many bytes, each followed
    // by its next step.
    val scanOrSelect = trie[trieIndex++]
    val possibleSuffixMatch = trie[trieIndex++]
    if (possibleSuffixMatch != -1) {
      possiblePrefixMatch = possibleSuffixMatch
    }

    val nextStep: Int
    if (s == null) {
      break@navigateTrie
    } else if (scanOrSelect < 0) {
      // Scan: take multiple bytes from the buffer and the trie, looking for any mismatch.
      val scanByteCount = -1 * scanOrSelect
      val trieLimit = trieIndex + scanByteCount
      while (true) {
        val byte = data[pos++].toInt() and 0xff
        if (byte != trie[trieIndex++]) return possiblePrefixMatch // Fail 'cause we've got a mismatch.
        val scanComplete = (trieIndex == trieLimit)

        // Fail 'cause we're not done scanning and the byte buffer has been exhausted.
        if (pos == limit) {
          // Segments form a ring, so arriving back at head means every byte has been read.
          s = s!!.next!!
          pos = s.pos
          data = s.data
          limit = s.limit
          if (s === head) {
            if (!scanComplete) break@navigateTrie // Exhausted before the scan completed.
            s = null // We were exhausted.
          }
        }

        if (scanComplete) {
          nextStep = trie[trieIndex]
          break
        }
      }
    } else {
      // Select: take one byte from the buffer and find a match in the trie.
      val selectChoiceCount = scanOrSelect
      val b = data[pos++].toInt() and 0xff
      val selectLimit = trieIndex + selectChoiceCount
      while (true) {
        if (trieIndex == selectLimit) return possiblePrefixMatch // Fail 'cause we couldn't match the byte.
        if (b == trie[trieIndex]) {
          nextStep = trie[trieIndex + selectChoiceCount]
          break
        }
        trieIndex++
      }

      // Fail 'cause we're not done selecting and the byte buffer has been exhausted.
      if (pos == limit) {
        s = s.next!!
        pos = s.pos
        data = s.data
        limit = s.limit
        if (s === head) {
          s = null // We were exhausted.
        }
      }
    }
    // A non-negative step is an option index; a negative one is the negated trie offset of the
    // next node.
    if (nextStep >= 0) return nextStep // Found a matching option.
    trieIndex = -nextStep // Found another byte trie to search.
  }

  if (selectTruncated) return -2 // The buffer was exhausted before matching a complete option.

  return possiblePrefixMatch // It didn't match any options.
}

@Throws(EOFException::class)
fun Buffer.commonReadLineInternal(newline: Long): String {
  // `newline` is the index of '\n'. For "ab\r\n", newline=3 gives "ab" and skips 2 bytes.
  return if (newline > 0 && this[newline - 1] == '\r'.code.toByte()) {
    // Read everything until '\r\n', then skip the '\r\n'.
    val result = readUtf8(newline - 1L)
    skip(2L)
    result
  } else {
    // Read everything until '\n', then skip the '\n'.
    val result = readUtf8(newline)
    skip(1L)
    result
  }
}

fun Buffer.commonNewUnsafeCursor(unsafeCursor: Buffer.UnsafeCursor): Buffer.UnsafeCursor {
  val cursor = unsafeCursor
  // A cursor can serve only one buffer at a time, and this one is always read-write.
  check(cursor.buffer == null) { "already attached to a buffer" }
  cursor.buffer = this
  cursor.readWrite = true

  return cursor
}

/**
 * Compares bytes[bytesOffset, bytesLimit) with data starting at segmentPos, following next across
 * segments. The caller must ensure enough bytes follow.
 */
internal fun commonRangeEquals(
  segment: Segment,
  segmentPos: Int,
  bytes: ByteArray,
  bytesOffset: Int,
  bytesLimit: Int
): Boolean {
  var mutableSegment = segment
  var segmentLimit = mutableSegment.limit
  var data = mutableSegment.data

  var i = bytesOffset
  var j = segmentPos

  while (i < bytesLimit) {
    if (j == segmentLimit) {
      mutableSegment = mutableSegment.next!!
      data = mutableSegment.data
      j = mutableSegment.pos
      segmentLimit = mutableSegment.limit
    }

    if (data[j] != bytes[i]) {
      return false
    }

    i++
    j++
  }

  return true
}
