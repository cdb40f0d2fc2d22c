package com.gallalor.http

/**
 * The server's answer envelope: `code` (SUCCESS or an error code), `msg`, and the payload in `result`.
 */
class QdResponse<T> {
    /**
     * Defaults to 0, so an answer without a code is not a success.
     */
    var code: Int = 0
    var msg: String? = null
    var result: T? = null

    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 1
    }
}
