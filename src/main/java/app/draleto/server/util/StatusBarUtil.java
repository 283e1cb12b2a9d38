/*
 * Looks up the platform's status_bar_height dimen by name on each call.
 */
package app.draleto.server.util;

import android.content.Context;

/**
 * The system's status bar height, in pixels.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and then 0 pixels is returned.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
