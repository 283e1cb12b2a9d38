/*
 * Checks under Robolectric that NotificationUtils.sendNotification posts exactly one notification,
 * with id and channel 22023, the given title and text, and a tap that opens SplashActivity.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import app.draleto.server.splash.SplashActivity;
import app.draleto.server.util.NotificationUtils;

import io.dcloud.PandoraEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void sendNotificationPostsOneNotificationThatOpensSplash() {
        // PandoraEntry is built only to get a live Activity to pass as the Context; setup() takes
        // it through create, start and resume first.
        Activity activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        NotificationUtils.sendNotification(activity, "title", "text");

        // Robolectric's shadow keeps every posted notification, so the test can count them and
        // fetch one by its id.
        ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
        assertEquals(1, manager.size());
        Notification notification = manager.getNotification(22023);
        assertEquals("22023", notification.getChannelId());
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved Intent shows which Activity a tap on the notification would
        // start.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
