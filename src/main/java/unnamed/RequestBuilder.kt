package unnamed

/**
 * Request settings handed to HttpInit: the keys, the channel sent with each request, and the
 * request/response type flags.
 */
class RequestBuilder {
    /**
     * All settings are nullable and unset until the caller assigns them.
     */
    var privateKey: String? = null
    var publicKey: String? = null
    var channelCode: String? = null
    var requestType: String? = null
    var responseType: String? = null
}
