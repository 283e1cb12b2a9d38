/*
 * Each test gets a fresh CommSureDialog built on a PandoraEntry activity, chains setters, shows it
 * and inspects the resulting Dialog. The cases show that of setMsgTitleTv and setMsgSingleTv the
 * later call wins, that empty parts stay hidden, that the close icon appears only through
 * showClose, and that with setCancelable(true) a tap on the content keeps the dialog while a tap
 * around it dismisses.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.draleto.server.dialog.CommSureDialog;

import io.dcloud.PandoraEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The confirm dialog's other modes, as callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommSureDialogTest {
    private CommSureDialog sureDialog;

    @Before
    public void setUp() {
        // builder() returns the dialog ready for the chained setters used below.
        sureDialog = new CommSureDialog(Robolectric.buildActivity(PandoraEntry.class).setup().get()).builder();
    }

    @Test
    public void singleMessageWithSingleButtonHidesTitleDescriptionAndCancel() {
        // setMsgSingleTv comes last, so the single message replaces the title and description.
        Dialog dialog = show(sureDialog.setMsgTitleTv("title", "des").setMsgSingleTv("single").singleBtnShow());
        assertEquals(View.GONE, dialog.findViewById(R.id.msg_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.msg_show_tv).getVisibility());
        assertEquals("single", ((TextView) dialog.findViewById(R.id.msg_tv2)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.comm_dialog_bottom_view).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.common_dialog_ok).getVisibility());
    }

    @Test
    public void titleWithDescriptionHidesSingleMessageAndEmptyParts() {
        // Reverse order: the title form wins, and its empty title stays GONE.
        Dialog dialog = show(sureDialog.setMsgSingleTv("single").setMsgTitleTv("", "des"));
        assertEquals(View.GONE, dialog.findViewById(R.id.msg_tv).getVisibility());
        assertEquals("des", ((TextView) dialog.findViewById(R.id.msg_show_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.msg_show_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.msg_tv2).getVisibility());
    }

    @Test
    public void closeIconShowsDismissesAndCallsBack() {
        boolean[] closed = {false};
        // The first show proves the icon is hidden by default, the second that showClose reveals
        // it on the same instance.
        assertEquals(View.GONE, show(sureDialog).findViewById(R.id.comm_close_img).getVisibility());
        Dialog dialog = show(sureDialog.showClose(v -> closed[0] = true));
        dialog.findViewById(R.id.comm_close_img).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(closed[0]);
    }

    @Test
    public void cancelableDismissesOnTapOutsideTheContentOnly() {
        Dialog dialog = show(sureDialog.setCancelable(true));
        View content = dialog.findViewById(R.id.chronicle_feed_item_ly);
        // A tap on the content card itself must not dismiss.
        content.performClick();
        assertTrue(dialog.isShowing());
        ((View) content.getParent()).performClick();
        // The content's parent acts as the outside area, and the tap on it dismissed the dialog.
        assertFalse(dialog.isShowing());
    }

    private Dialog show(CommSureDialog sure) {
        // Each call shows the dialog again and returns whatever Robolectric saw shown last.
        sure.show();
        return ShadowDialog.getLatestDialog();
    }
}
