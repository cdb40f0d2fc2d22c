/*
 * Carries a success flag, with an optional error message and numeric type.
 */
package com.gallalor.ai.music.bean

class ResultBean(var result: Boolean, var errorMsg: String? = "", var errorType: Int? = 0) {
}
