/*
 * Base Activity that runs its subclasses through two hooks. onCreate inflates the layout from
 * getLayoutId, paints the window white and makes the status bar transparent through StatusBar. It
 * then sizes an optional status-bar spacer view, and calls init last so subclasses find their
 * views already inflated.
 */
package app.draleto.server.comm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.draleto.server.R;
import app.draleto.server.http.RequestFactory;
import app.draleto.server.util.StatusBar;
import app.draleto.server.util.StatusBarUtil;

/**
 * 所有类的基本activity
 *
 */
public abstract class BaseActivity extends Activity {

    /**
     * Each activity instance fetches the shared RequestFactory instance when it is constructed.
     */
    public RequestFactory requestFactory = RequestFactory.getInstance();

    protected int mStatusBarHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        StatusBar.transportStatus(this);
        // Layouts without lay_status_position skip the resize, and mStatusBarHeight then stays 0.
        View layStatusPosition = findViewById(R.id.lay_status_position);
        if (layStatusPosition != null) {
            ViewGroup.LayoutParams params = layStatusPosition.getLayoutParams();
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(this);//获取状态栏高度
            params.height = mStatusBarHeight;
        }
        init();
    }

    public abstract int getLayoutId();

    protected abstract void init();
}
