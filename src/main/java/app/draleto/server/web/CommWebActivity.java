/*
 * start packs title and url into extras under the same keys that init reads back into the title
 * view and the WebView, so the keys in both places must match.
 */
package app.draleto.server.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.draleto.server.R;
import app.draleto.server.comm.BaseActivity;

/**
 * Shows a page: its title on top and its URL in a WebView.
 */
public class CommWebActivity extends BaseActivity {

    /**
     * startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not added
     * here, so pass an Activity, as gotoBanner does.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comm_web;
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.comm_web_title_tv)).setText(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.comm_web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
