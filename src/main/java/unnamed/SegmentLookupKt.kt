/*
 * Finds which segment of an okio SegmentedByteString holds a byte position by binary search over
 * its directory. The file annotation lifts visibility checks so okio's internal members can be
 * reached.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.SegmentedByteString

/**
 *二分查找
 */

internal fun SegmentedByteString.segmentIndex(pos: Int): Int {
    val index = directory.binarySearch(pos + 1, 0, segments.size)
    // The directory holds cumulative segment end offsets, so pos+1 is searched. With sizes 3 and 4
    // (directory 3, 7): pos 2 finds index 0, and pos 3 misses with result -2, inverted to 1.
    return if (index >= 0) index else index.inv()
}

fun IntArray.binarySearch(value: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = this[mid]

        when {
            midVal < value -> low = mid + 1
            midVal > value -> high = mid - 1
            else -> return mid // key found
        }
    }
    return -(low + 1) // key not found.
}
