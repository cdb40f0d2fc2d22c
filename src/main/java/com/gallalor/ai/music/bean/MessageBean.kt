/*
 * Title, text and tap link of a message; each starts empty.
 */
package com.gallalor.ai.music.bean

class MessageBean {
    var title: String? = ""
    var content: String? = ""
    var path: String? = ""
}
