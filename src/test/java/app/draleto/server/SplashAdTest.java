/*
 * Drives SplashActivity under Robolectric and checks when and where it leaves. With no cached
 * startup ad it goes to PandoraEntry after 2.5 s. With one, it goes after a five-second skip
 * countdown, at once on skip, and only after a return from CommWebActivity when the ad is tapped.
 * Each test seeds preferences with the agreement flag and a cached ads JSON before building the
 * activity. The static helpers write ads as raw JSON, and GsonUtils parses them into AppInitBean,
 * so the field names are pinned too. MockWebServer serves the images locally so that requests can
 * be counted.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.draleto.server.bean.AppInitBean;
import app.draleto.server.comm.MyApplication;
import app.draleto.server.splash.SplashActivity;
import app.draleto.server.util.FileMoUtil;
import app.draleto.server.util.GsonUtils;
import app.draleto.server.util.HelperUtils;
import app.draleto.server.util.SPUtils;
import app.draleto.server.web.CommWebActivity;

import com.bumptech.glide.Glide;

import io.dcloud.PandoraEntry;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Later starts: straight to the main screen, or the cached start-up ad with its countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * The application object is the Context for every SPUtils write, so the activity under test
     * reads the same preferences.
     */
    private final MyApplication app = MyApplication.getInstance();
    /**
     * idleFor on this shadow moves the main looper's clock forward and runs the delayed posts that
     * fall due. Timings can then be checked to the millisecond without real waiting.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    /**
     * Kept by start() so that a test can drive later lifecycle steps such as pause and resume.
     */
    private ActivityController<SplashActivity> controller;

    static String initBeanJson(String startupImage) {
        return "[" + ad("startup", startupImage) + "]";
    }

    /**
     * Wraps an ads array as {"ads":…} and parses it; initBean("[]") gives a bean whose ads list is
     * empty.
     */
    static AppInitBean initBean(String adsJson) {
        return GsonUtils.fromJson("{\"ads\":" + adsJson + "}", AppInitBean.class);
    }

    static String ad(String position, String image) {
        return "{\"position\":\"" + position + "\",\"ad_list\":[{\"image\":\"" + image
                + "\",\"title\":\"Ad\",\"url\":\"https://ad.example/" + image + "\"}]}";
    }

    @Before
    public void setUp() {
        // Every test relies on the "agree" flag being OK, so that the splash takes the later-start
        // path rather than the first-start one.
        SPUtils.put(app, "agree", "OK");
        // With no ads in the init bean, getAdsListData falls back to the cached ad_data_info, as
        // the end of adsListRules shows. Each test's cache then decides what the splash does.
        HelperUtils.setAppInit(initBean("[]"));
    }

    @After
    public void tearDown() {
        // Resets Glide's singleton so that loads and caches from one test do not reach the next.
        Glide.tearDown();
    }

    private SplashActivity start(String cachedAds) {
        // The cache must be written before building, because setup() runs onCreate, where the ads
        // are read.
        SPUtils.put(app, "ad_data_info", cachedAds);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only starts since
     * the previous call. Null means nothing has started.
     */
    private String nextActivity(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutStartupAdMainScreenOpensAfterTwoAndAHalfSeconds() {
        // Only a home ad is cached, so there is no startup ad. Nothing has started at 2400 ms, and
        // the extra 100 ms reach 2500 ms, when PandoraEntry opens.
        SplashActivity splash = start("[" + ad("home", "a.png") + "]");
        main.idleFor(Duration.ofMillis(2400));
        assertNull(nextActivity(splash));
        main.idleFor(Duration.ofMillis(100));
        assertEquals(PandoraEntry.class.getName(), nextActivity(splash));
    }

    @Test
    public void bannerImageLoadsThroughGlideAndSkipLabelCountsDown() throws Exception {
        try (MockWebServer images = new MockWebServer()) {
            SplashActivity splash = start("[" + ad("startup", images.url("/ad.png").toString()) + "]");
            // Waits up to 10 s for Glide's background fetch of the cached image URL. takeRequest
            // gives null on timeout, which fails here with a NullPointerException.
            assertEquals("/ad.png", images.takeRequest(10, TimeUnit.SECONDS).getPath());
            TextView skip = splash.findViewById(R.id.splash_right_cancel_tv);
            // The label starts at 5, and each virtual second lowers it by one, reading 4, 3, 2, 1
            // and 0 after 1 to 5 s.
            assertEquals(splash.getString(R.string.splash_cancel_info, "5"), skip.getText().toString());
            for (int left = 4; left >= 0; left--) {
                main.idleFor(Duration.ofSeconds(1));
                assertEquals(splash.getString(R.string.splash_cancel_info, left + ""), skip.getText().toString());
            }
            // The label reads 0 at 5 s, yet nothing has started; the main screen opens only after
            // the sixth second.
            assertNull(nextActivity(splash));
            main.idleFor(Duration.ofSeconds(1));
            assertEquals(PandoraEntry.class.getName(), nextActivity(splash));
        }
    }

    @Test
    public void savedSplashFileComesFirstAndSkipOpensMainScreenAtOnce() throws Exception {
        // A 7x5 bitmap saved under this name should be preferred over the network image; its width
        // of 7 identifies it below.
        FileMoUtil.saveImage(app, Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), "zhengjia_js_splash");
        try (MockWebServer images = new MockWebServer()) {
            SplashActivity splash = start("[" + ad("startup", images.url("/ad.png").toString()) + "]");
            ImageView image = splash.findViewById(R.id.splash_splash_new_img);
            // The drawable arrives asynchronously, so this polls up to 100 times at 50 ms each,
            // idling the looper on every pass to deliver the result.
            for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(50);
                main.idle();
            }
            assertEquals(7, image.getDrawable().getIntrinsicWidth());
            // No request was made, so the saved file was used instead of fetching the startup URL.
            assertEquals(0, images.getRequestCount());
            // The skip click starts the main screen at once, without any looper idling.
            splash.findViewById(R.id.splash_right_cancel_ly).performClick();
            assertEquals(PandoraEntry.class.getName(), nextActivity(splash));
        }
    }

    @Test
    public void tapOnAdOpensItsTargetThenMainScreenOnReturn() {
        SplashActivity splash = start("[" + ad("startup", "b.png") + "]");
        // b.png is never served; the click uses only the cached ad's title and url.
        splash.findViewById(R.id.splash_splash_new_img).performClick();
        Intent target = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("Ad", target.getStringExtra("title"));
        assertEquals("https://ad.example/b.png", target.getStringExtra("url"));
        // Six seconds pass the five-second countdown, yet nothing starts while the ad's target is
        // open.
        main.idleFor(Duration.ofSeconds(6));
        assertNull(nextActivity(splash));
        // A pause and resume, as when the user comes back from the ad page, leads to the main
        // screen once the looper runs.
        controller.pause().resume();
        main.idle();
        assertEquals(PandoraEntry.class.getName(), nextActivity(splash));
    }

    @Test
    public void adsListRules() {
        // Both groups have position startup: the lookup returns the first group's list, yet the
        // whole array, including the second group, is stored in ad_data_info.
        HelperUtils.setAppInit(initBean("[" + ad("startup", "first.png") + "," + ad("startup", "second.png") + "]"));
        assertEquals("first.png", HelperUtils.getAdsListData("startup").get(0).getImage());
        // An unknown position gives an empty list, not null.
        assertTrue(HelperUtils.getAdsListData("unknown").isEmpty());
        assertTrue(((String) SPUtils.get(app, "ad_data_info", "")).contains("second.png"));

        HelperUtils.setAppInit(initBean("[]"));
        // With the init bean's ads empty again, the lookup reads this stored JSON instead.
        SPUtils.put(app, "ad_data_info", "[" + ad("startup", "stored.png") + "]");
        assertEquals("stored.png", HelperUtils.getAdsListData("startup").get(0).getImage());
    }
}
