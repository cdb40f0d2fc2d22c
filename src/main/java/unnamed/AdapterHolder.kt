/*
 * An open class whose empty companion can still receive companion extensions.
 */
package unnamed

open class AdapterHolder {
  companion object
}
