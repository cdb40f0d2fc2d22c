/*
 * One eagerly created instance answers getChannel by reading the application's meta-data through
 * App.instance on every call, and the result is not cached.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.gallalor.common.app.App;

/**
 * The install channel, from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    public String getChannel() {
        try {
            ApplicationInfo info = App.instance.getPackageManager()
                    .getApplicationInfo(App.instance.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
            // Falls through to DEFAULT_CHANNEL in any of these cases: an empty or missing value, a
            // null meta-data bundle, a non-string value that Bundle.getString reads as null, or a
            // package-not-found error.
            if (!TextUtils.isEmpty(channel)) return channel;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return ChannelConstants.DEFAULT_CHANNEL;
    }
}
