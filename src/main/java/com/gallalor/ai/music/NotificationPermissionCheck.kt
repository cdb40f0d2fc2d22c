/*
 * A stateless singleton check that returns MessageNotificationUtils.hasNotificationPermission() on
 * each call.
 */
package com.gallalor.ai.music

import com.gallalor.ai.music.notification.MessageNotificationUtils

internal object NotificationPermissionCheck : () -> Boolean {
    override fun invoke() = MessageNotificationUtils.hasNotificationPermission()
}
