/*
 * Starting Robolectric runs MyApplication.onCreate, so the uuid is already set; the splash then
 * sizes its lay_status_position view to the status bar height.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.draleto.server.comm.MyApplication;
import app.draleto.server.splash.SplashActivity;
import app.draleto.server.util.StatusBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsTheUuidAndSplashShowsItsLayout() {
        assertNotNull(MyApplication.uuid);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View status = splash.findViewById(R.id.lay_status_position);
        // A positive height is checked first, so the equality below cannot pass with both at 0.
        assertTrue(StatusBarUtil.getStatusBarHeight(splash) > 0);
        assertEquals(StatusBarUtil.getStatusBarHeight(splash), status.getLayoutParams().height);
        assertNotNull(splash.findViewById(R.id.splash_splash_new_img));
    }
}
