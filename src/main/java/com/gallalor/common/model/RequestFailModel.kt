/*
 * Holds request failure details, defaulting to false, zero and empty.
 */
package com.gallalor.common.model

data class RequestFailModel(
    var serverError: Boolean = false,
    var errCode: Int = 0,
    var errMsg: String = ""
)
