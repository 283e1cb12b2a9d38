/*
 * Its only content is an indeterminate ProgressBar; the caller's theme decides the window's look,
 * and showing and dismissing are left to the caller.
 */
package app.draleto.server.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
    }
}
