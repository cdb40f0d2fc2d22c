/*
 * A mutable data class holding one nullable page name, which defaults to an empty string.
 */
package com.gallalor.common.event

data class CloseWebPageEvent(
    var pageName: String? = ""
)
