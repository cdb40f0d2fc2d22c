package unnamed

/**
 * Anything that reports an integer position through getIndex.
 */
interface Indexed {
    fun getIndex():Int
}
