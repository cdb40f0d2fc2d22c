/*
 * Carries a success flag, optional error message and type, and a settable yid.
 */
package com.gallalor.feed.ui.activity.bean

class ResultBean(
    var result: Boolean,
    var errorMsg: String? = "",
    var errorType: Int? = 0
) {
    var yid: String? = ""
}
