package unnamed

/**
 * Deletes the signed-in account over UserApi.
 */
class UserRepository : YiDunApi() {
    /**
     * Sends only the common fields; the token travels in the header.
     */
    fun clearUser(callback: Callback2<Any?>) =
        enqueue(api(UserApi::class.java).clearUser(header(), fields()), callback)
}
