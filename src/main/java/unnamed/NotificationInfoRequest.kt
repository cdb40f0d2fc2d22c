package unnamed

import com.gallalor.ai.music.bean.ExbNotificationBean

/**
 * Fetches the notification-bar message of the given type over NotificationApi.
 */
class NotificationInfoRequest : YiDunApi() {
    /**
     * Sends type as the request field "type", with the common header().
     */
    fun requestNotificationInfo(type: String, callback: Callback2<ExbNotificationBean>) =
        enqueue(api(NotificationApi::class.java).fetchNotificationBarMsg(header(), fields("type", type)), callback)
}
