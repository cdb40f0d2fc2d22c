/*
 * Immutable generic result pairing a success flag with a payload of type T.
 */
package com.gallalor.feed.ui.activity.bean

data class WidgetBean<T>(
    val result: Boolean,
    val data: T
)
