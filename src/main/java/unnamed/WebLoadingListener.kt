/*
 * Lets this package use the web feed's WebLoadingListener under the same name.
 */
package unnamed

typealias WebLoadingListener = com.gallalor.feed.ui.web.WebLoadingListener
