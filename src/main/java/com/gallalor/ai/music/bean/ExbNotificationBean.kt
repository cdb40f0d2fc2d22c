/*
 * Holds a server message and an is_show flag; only "1" shows it.
 */
package com.gallalor.ai.music.bean

class ExbNotificationBean {
    var msg: MessageBean? = null
    var is_show = "0"
}
