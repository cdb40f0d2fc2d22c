/*
 * An empty open class, usable only as a base or marker type.
 */
package unnamed

open class AdapterBinding
