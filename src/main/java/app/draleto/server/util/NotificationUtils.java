/*
 * Posts a high-importance notification that opens SplashActivity when tapped and dismisses itself
 * on tap. One fixed string serves as both the channel id and, parsed, the notification id, so each
 * call replaces the previous notification instead of adding another.
 */
package app.draleto.server.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.draleto.server.R;
import app.draleto.server.splash.SplashActivity;

public class NotificationUtils {
    /**
     * Used as the channel id string and, parsed to the int 22023, as the notification id passed to
     * notify.
     */
    private static final String zhengjia_JS_CHANNEL = "22023";

    /**
     * 发送通知
     *
     * @param activity
     * @param title
     * @param text
     */
    public static void sendNotification(Activity activity, final String title, final String text) {
        Intent intent = new Intent(activity, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(activity, zhengjia_JS_CHANNEL)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.anmo_js_icon_launcher)
                .setColor(Color.parseColor("#333333"))
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.anmo_js_icon_launcher))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Notification channels exist only from API 26; below that level, the channel id given to
        // the builder is ignored. Creating a channel that already exists does not change its
        // importance, so repeated calls keep the first settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(zhengjia_JS_CHANNEL,
                    "示例推荐技师通知", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Reusing the same id makes a new call replace the notification currently shown.
        notificationManager.notify(Integer.parseInt(zhengjia_JS_CHANNEL), notification);
    }
}
