/*
 * Reads CHANNEL_ID from the application meta-data on every call; nothing is cached.
 */
package app.draleto.server.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's channel, from the manifest's CHANNEL_ID meta-data.
 */
public class ChannelUtil {

    public static String getChannelId(Context context) {
        try {
            // A manifest without meta-data makes metaData null and lands in the catch, giving "";
            // a missing key with meta-data present gives the text "null" through String.valueOf.
            return String.valueOf(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get("CHANNEL_ID"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
