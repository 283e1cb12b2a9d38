/*
 * Handler that shows and hides a LoadingDialog on SHOW_PROGRESS_DIALOG and DISMISS_PROGRESS_DIALOG
 * messages. Callers on any thread can post to it, and the dialog work runs on the looper of the
 * thread that built the handler. The Context is held weakly. The dialog is created on the first
 * show message and set to null on dismiss, so a later show builds a fresh one. Pressing Back
 * cancels the dialog and finishes the Activity.
 */
package app.draleto.server.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import app.draleto.server.R;
import app.draleto.server.comm.MyApplication;
import app.draleto.server.view.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

public class ProgressDialogHandler extends Handler {
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;
    private Dialog dialog;
    private WeakReference<Context> context;
    private ProgressCancelListener mProgressCancelListener;
    private boolean cancelable;
    private boolean show;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable,
                                 boolean show) {
        super();
        this.context = new WeakReference<>(context);
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        this.show = show;
    }

    private void initProgressDialog() {
        try {
            // Everything sits inside this null check, so a show message while a dialog object
            // exists does nothing.
            if (dialog == null) {
                if (context != null && context.get() != null) {
                    dialog = new LoadingDialog(context.get(), R.style.LoadingDialog);
                } else {
                    // With the weak reference cleared, the application context is used.
                    // isValidContext then returns false, so this dialog is built but never shown.
                    dialog = new LoadingDialog(MyApplication.getInstance(), R.style.LoadingDialog);
                }
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(cancelable);
                // No dimming behind the dialog.
                dialog.getWindow().setDimAmount(0F);
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    // Back cancels the dialog even when cancelable is false, finishes the Activity
                    // if the context is one, and returns true to consume the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        if (context.get() instanceof Activity) {
                            Activity activity = (Activity) context.get();
                            activity.finish();
                        }

                        return true;
                    }
                    return false;
                });
                if (cancelable) {
                    // Only with cancelable set does cancelling reach onCancelProgress, which
                    // disposes the request.
                    dialog.setOnCancelListener(dialog -> mProgressCancelListener.onCancelProgress());
                }
                if (!dialog.isShowing()) {
                    // Shown only when the show flag is set and the context is an Activity that is
                    // not finishing; an Application context never shows it.
                    if (show && isValidContext()) {
                        dialog.show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        if (null == context) return;
        // A dialog built but never shown is not cleared here, so it stays in the field and later
        // show messages skip creating a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:

                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }

    private boolean isValidContext() {
        if (context.get() == null) return false;
        if (context.get() instanceof Activity) {
            Activity activity = (Activity) context.get();
            return !activity.isFinishing();
        } else {
            return false;
        }
    }
}
