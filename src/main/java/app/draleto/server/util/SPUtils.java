/*
 * Both methods open the private FILE_NAME preferences on each call.
 */
package app.draleto.server.util;

import android.content.Context;

/**
 * The app's shared preferences. Its callers keep strings only, so each value is stored as a string.
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        // String.valueOf turns 1 into "1" and null into "null"; apply updates memory at once and
        // writes to disk later.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // The default is cast to String, so it must be a String or null.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultObject);
    }
}
