/*
 * Mutable share payload of url, title, description and image, defaulting to empty.
 */
package com.gallalor.feed.ui.activity.bean

class WxShareBean(
    var url: String? = "",
    var title: String? = "",
    var desc: String? = "",
    var img: String? = ""

)
