/*
 * Runs two starts of the app against BackendServer serving the files of stubs/backend: the first
 * reads the agreement dialog and taps accept, the second samples the splash screen once a second
 * until it finishes. Time passes through run, which sleeps in real time for the network threads
 * and advances the main looper clock by the same amount for delayed posts. Everything goes to
 * standard out; nothing is asserted.
 */
package app.draleto.server;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.draleto.server.util.FileMoUtil;
import app.draleto.server.util.SPUtils;

import backend.BackendServer;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as Android does, MyApplication and then the manifest's launcher
 * activity, against the backend stand-in of stubs/, and prints what the screens show.
 * Not a test: run it with mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer backend = BackendServer.start(0, Paths.get("stubs/backend").toAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        // Points the app at that server before any activity builds its requests.
        SPUtils.put(app, "baseUrl", "http://127.0.0.1:" + backend.getAddress().getPort() + "/v1/");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            System.out.println("== First start");
            Activity splash = launch(app);
            // Gives the first start three seconds of real and looper time before the dialog is
            // read.
            run(3000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("Dialog: " + text(dialog.findViewById(R.id.msg_tv)) + " | " + text(dialog.findViewById(R.id.msg_show_tv))
                    + " | [" + text(dialog.findViewById(R.id.common_dialog_cancel)) + "] [" + text(dialog.findViewById(R.id.common_dialog_ok)) + "]");
            System.out.println("The user taps " + text(dialog.findViewById(R.id.common_dialog_ok)));
            dialog.findViewById(R.id.common_dialog_ok).performClick();
            System.out.println("Opened: " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

            System.out.println("Start-up image saved for the next start: " + FileMoUtil.isCodeFileExist(app, "zhengjia_js_splash"));
            System.out.println("== Next start");
            splash = launch(app);
            // Up to seven samples, at 0 to 6 s, stopping early once the splash finishes.
            for (int second = 0; second <= 6 && !splash.isFinishing(); second++) {
                System.out.println(second + " s: ad image " + (splash.findViewById(R.id.splash_splash_new_img).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                        + ", skip label " + text(splash.findViewById(R.id.splash_right_cancel_tv)));
                run(1000);
            }
            // If the splash has not opened another screen by now, getNextStartedActivity is null
            // and this line throws.
            System.out.println("Opened: " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so a failed step does not leave the port bound.
            backend.stop(0);
            Glide.tearDown();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Application app) throws Exception {
        // Resolves the launcher activity from the manifest, so this follows whatever activity the
        // manifest names.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Lets the main looper run for that time, with the background work going on meanwhile. */
    private static void run(long millis) throws InterruptedException {
        // Counts in 50 ms steps, so a time that is not a multiple of 50 is rounded up.
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(50);
            // Advances the looper's clock as well, so delayed posts become due as they would on a
            // device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String text(View view) {
        // Every view passed in is a TextView or a Button, which extends TextView.
        return ((TextView) view).getText().toString();
    }
}
