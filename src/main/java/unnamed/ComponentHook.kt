/*
 * Declares ComponentHook, which extends Indexed and has an empty companion object.
 */
package unnamed

interface ComponentHook: Indexed {

    companion object
}
