/*
 * Clickable text span that draws in a given colour without an underline and opens an agreement
 * page in the in-app web screen. The page is chosen by matching the flag text against the
 * service-link and privacy-link strings.
 */
package app.draleto.server.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.draleto.server.R;
import app.draleto.server.web.CommWebActivity;

public class NoLineClickSpanUtil extends ClickableSpan {

    private int mColorId;
    private Context mContext;
    private String text;

    public NoLineClickSpanUtil(Context context, String flag, int mColorId) {
        this.mContext = context;
        this.mColorId = mColorId;
        this.text = flag;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // mColorId is a colour resource id, resolved through the resources each time the span is
        // drawn.
        ds.setColor(mContext.getResources().getColor(mColorId));
        ds.setUnderlineText(false); // 去掉下划线
    }

    @Override
    public void onClick(View widget) {
        String title = "";
        String url = "";
        // Any flag that matches neither link string leaves title and url empty. The channel suffix
        // is still appended afterwards; for example, the privacy flag on channel "115" opens
        // privacy_10.html?channelId=115.
        if (mContext.getResources().getString(R.string.dialog_agreement_service_link)
                .equals(text)) {//服务协议
            title = mContext.getResources().getString(R.string.web_agreement_service_top);
            url = "https://agreement.example/protocol_10.html";
        } else if (mContext.getResources().getString(R.string.dialog_agreement_privacy_link)
                .equals(text)) {//隐私协议
            title = mContext.getResources().getString(R.string.web_agreement_privacy_top);
            url = "https://agreement.example/privacy_10.html";
        }
        //渠道115附加渠道参数
        String idData = ChannelUtil.getChannelId(mContext);
        if("115".equals(idData)) {
            url += "?channelId=115";
        }
        CommWebActivity.start(mContext, title, url);
    }
}
