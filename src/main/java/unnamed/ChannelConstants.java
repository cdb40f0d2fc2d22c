/*
 * Channel name strings, and ChannelHelper returns DEFAULT_CHANNEL when the manifest gives no
 * channel.
 */
package unnamed;

public final class ChannelConstants {
    public static final String DEFAULT_CHANNEL = "official";
    public static final String SPECIAL_CHANNEL = "tt";

    private ChannelConstants() {
    }
}
