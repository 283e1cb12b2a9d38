/*
 * Building an instance loads the saved id, or saves a fresh random one, into a static field that
 * getUuid then reads.
 */
package app.draleto.server.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * One id for the device, made on the first start and kept in preferences, so that it stays the
 * same from start to start.
 */
public class DeviceUuidFactory {
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Static and set only by the constructor, so getUuid returns null until one instance has been
     * built.
     */
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        String id = (String) SPUtils.get(context, PREFS_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPUtils.put(context, PREFS_DEVICE_ID, id);
        }
        uuid = UUID.fromString(id);
    }

    public static UUID getUuid() {
        return uuid;
    }
}
