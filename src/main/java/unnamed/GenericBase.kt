/*
 * Abstract generic base with no members; subclasses fix T.
 */
package unnamed

abstract class GenericBase<T>
