/*
 * Robolectric builds a fresh SplashActivity with empty preferences before each test, and the
 * agreement dialog it opens is reached as the latest dialog. The tests check the dialog's look,
 * that declining finishes the splash without saving or opening anything, that accepting saves "OK"
 * under "agree" and opens PandoraEntry, and that the two links in the description open
 * CommWebActivity with the right title and page.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.draleto.server.splash.SplashActivity;
import app.draleto.server.util.SPUtils;
import app.draleto.server.web.CommWebActivity;

import io.dcloud.PandoraEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * First start: the user agreement dialog, its buttons and its links.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private SplashActivity splash;
    private Dialog dialog;

    @Before
    public void setUp() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is the one the splash showed during setup, so this must run after
        // buildActivity.
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogShowsBoldTitleColouredLinksAndStaysOnOutsideTap() {
        assertTrue(dialog.isShowing());
        // A tap outside the dialog does not dismiss it; the buttons have to be used.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        TextView title = dialog.findViewById(R.id.msg_tv);
        assertEquals(splash.getString(R.string.dialog_agreement_title), title.getText().toString());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals(splash.getString(R.string.disagree_temp), ((Button) dialog.findViewById(R.id.common_dialog_cancel)).getText().toString());
        assertEquals(splash.getString(R.string.disagree_agress), ((Button) dialog.findViewById(R.id.common_dialog_ok)).getText().toString());
        // The two ClickableSpans inside the description are the service link and the privacy link,
        // in that order.
        ClickableSpan[] links = links();
        assertEquals(2, links.length);
        TextPaint paint = new TextPaint();
        // The span's own updateDrawState sets the colour and turns off the underline that
        // ClickableSpan draws by default.
        links[0].updateDrawState(paint);
        assertEquals(splash.getColor(R.color.color_ffD100), paint.getColor());
        assertFalse(paint.isUnderlineText());
    }

    @Test
    public void declineClosesTheScreenAndStoresNothing() {
        dialog.findViewById(R.id.common_dialog_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        // "" means no "agree" entry was written.
        assertEquals("", SPUtils.get(splash, "agree", ""));
        // Nothing was started, so declining leaves the app instead of reaching PandoraEntry.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void acceptStoresAgreementAndOpensMainScreen() {
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertEquals("OK", SPUtils.get(splash, "agree", ""));
        assertEquals(PandoraEntry.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linksOpenTheirAgreementPages() {
        // The view passed to onClick is the one holding the spans, as a real tap would give.
        links()[0].onClick(dialog.findViewById(R.id.msg_show_tv));
        Intent service = shadowOf(splash).getNextStartedActivity();
        assertEquals(splash.getString(R.string.web_agreement_service_top), service.getStringExtra("title"));
        assertEquals("https://agreement.example/protocol_10.html", service.getStringExtra("url"));

        // Building CommWebActivity from the captured intent shows that start's extras are what its
        // screen displays.
        CommWebActivity web = Robolectric.buildActivity(CommWebActivity.class, service).setup().get();
        assertEquals(service.getStringExtra("title"), ((TextView) web.findViewById(R.id.comm_web_title_tv)).getText().toString());
        assertEquals(service.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.comm_web_view)).getLastLoadedUrl());

        // CHANNEL_ID is changed after the dialog was built and the second link still carries the
        // new value, so the channel is read when the link is tapped.
        shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_ID", "115");
        links()[1].onClick(dialog.findViewById(R.id.msg_show_tv));
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(splash.getString(R.string.web_agreement_privacy_top), privacy.getStringExtra("title"));
        assertEquals("https://agreement.example/privacy_10.html?channelId=115", privacy.getStringExtra("url"));
    }

    /**
     * Reads the spans from msg_show_tv's current text, which must be Spanned or the cast fails.
     */
    private ClickableSpan[] links() {
        CharSequence des = ((TextView) dialog.findViewById(R.id.msg_show_tv)).getText();
        return ((Spanned) des).getSpans(0, des.length(), ClickableSpan.class);
    }
}
