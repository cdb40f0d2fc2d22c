/*
 * Declares an empty open class that other classes can extend.
 */
package unnamed

open class PluginPlaceholder
