package unnamed

/** The host's ad player that the page asks, through JsInteraction.playAd, to play an ad. */
fun interface AdPlayer {
    /**
     * A fun interface, so a Kotlin lambda can stand for the player.
     */
    fun play(str: String)
}
