/*
 * Holds a media URL, file name and relative path, each defaulting to empty.
 */
package com.gallalor.feed.ui.activity.bean

class SaveMediaBean(
    var url: String? = "",
    var fileName: String? = "",
    var path:String? = ""   // 文件相对路径
)
