/*
 * Static holder for request parameters. The version name and channel id are looked up on first use
 * and cached. The coordinates, token and city id keep their initial values, because no code in
 * this class assigns them.
 */
package app.draleto.server.util;

import android.text.TextUtils;

import app.draleto.server.comm.MyApplication;

public class RequestConstant {
    private static String appVersionName = "";
    private static Double currentLatitude = 0.0;
    private static Double currentLongitude = 0.0;
    private static String tokenData = "";
    private static String channelId = "";

    public static String getAppVersionNameData() {
        if (TextUtils.isEmpty(appVersionName)) {
            // An empty result is not cached, so the lookup repeats on the next call.
            appVersionName = AppUtils.getAppVersionName(MyApplication.getInstance());
        }
        return appVersionName;
    }

    public static Double getCurrentLatitudeData() {
        return currentLatitude;
    }

    public static Double getCurrentLongitudeData() {
        return currentLongitude;
    }

    public static String getTokenInfoData() {
        return tokenData;
    }

    public static String getChannelIdData() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = ChannelUtil.getChannelId(MyApplication.getInstance());
        }
        // Appending "" turns a null channel id into the string "null" rather than returning null.
        return channelId + "";
    }

    /**
     * 获取当前城市id
     *
     * @return
     */
    public static int getCurrentCityIdData() {
        // Always returns 0, whatever the location.
        return 0;
    }
}
