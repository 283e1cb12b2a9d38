/*
 * Builds a centered confirmation dialog from the dialog_comm_sure layout, set up through chained
 * setters that each return this. builder() must run first, because it inflates the view, looks up
 * the widgets and creates the Dialog that the other setters, show and dismiss dereference. The
 * layout has three text slots: title (msgTv), description (msgDesTv) and single message
 * (msgSingleTv). The text setters switch which of these are visible, and the button handlers
 * dismiss the dialog around the caller's listener.
 */
package app.draleto.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.draleto.server.R;
import app.draleto.server.util.NoLineClickSpanUtil;

public class CommSureDialog {
    private Context context;
    /**
     * Root view from builder(); setCancelable(true) makes a tap on it dismiss the dialog.
     */
    View view;
    private Dialog dialog;
    private TextView msgTv;
    private TextView msgDesTv;
    private LinearLayout itemLy;
    private TextView msgSingleTv;
    private Button sureBtn;
    private Button cancelBtn;
    private ImageView closeImg;
    private View bottomView;

    public CommSureDialog(Context context) {
        this.context = context;
    }

    public CommSureDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(context).inflate(R.layout.dialog_comm_sure, null);

        //获取控件
        itemLy = view.findViewById(R.id.chronicle_feed_item_ly);
        msgTv = view.findViewById(R.id.msg_tv);
        msgDesTv = view.findViewById(R.id.msg_show_tv);
        msgSingleTv = view.findViewById(R.id.msg_tv2);
        bottomView = view.findViewById(R.id.comm_dialog_bottom_view);
        cancelBtn = view.findViewById(R.id.common_dialog_cancel);
        sureBtn = view.findViewById(R.id.common_dialog_ok);
        closeImg = view.findViewById(R.id.comm_close_img);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        // 设置布局
        dialog.setContentView(view);
        // 设置Dialog对齐屏幕的比例
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The window is sized to its content and placed in the middle of the screen.
        dialog.getWindow().setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * Single-message mode: an empty string hides msgSingleTv, any other value, null included,
     * takes the else branch. Title and description are hidden in both cases, so this undoes an
     * earlier setMsgTitleTv.
     */
    public CommSureDialog setMsgSingleTv(String msg) {
        if ("".equals(msg)) {
            msgSingleTv.setVisibility(View.GONE);
        } else {
            msgSingleTv.setVisibility(View.VISIBLE);
            msgSingleTv.setText(msg);
        }
        msgTv.setVisibility(View.GONE);
        msgDesTv.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hides the cancel button and the view beside it, leaving only the sure button. A later
     * setCancelTv with nonempty text only changes the text and does not make the button visible
     * again.
     */
    public CommSureDialog singleBtnShow() {
        bottomView.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        return this;
    }

    /**
     * The null check lets this run before builder() without failing; it then does nothing.
     */
    public CommSureDialog setMsgSingleSizeTv(float size) {
        if (msgSingleTv != null) {
            msgSingleTv.setTextSize(size);
        }
        return this;
    }

    /**
     * Title-plus-description mode: each empty argument hides its own view, and the single-message
     * view is hidden every time. For example, setMsgTitleTv("", "Body") shows only msgDesTv.
     */
    public CommSureDialog setMsgTitleTv(String title, String msg) {
        if ("".equals(title)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(title);
            msgTv.setVisibility(View.VISIBLE);
        }
        if ("".equals(msg)) {
            msgDesTv.setVisibility(View.GONE);
        } else {
            msgDesTv.setText(msg);
            msgDesTv.setVisibility(View.VISIBLE);
        }
        msgSingleTv.setVisibility(View.GONE);
        return this;
    }


    public CommSureDialog setMsgTvBold() {
        if (msgTv != null) {
            msgTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return this;
    }

    /**
     * 设置粗体
     *
     * @param msg
     * @return
     */
    public CommSureDialog setMsgTitleBolderTv(String msg) {
        // Unlike setMsgTitleTv, this leaves msgDesTv as it was, and applies bold only when msg is
        // nonempty.
        if ("".equals(msg)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(msg);
            msgTv.setVisibility(View.VISIBLE);
            msgTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        msgSingleTv.setVisibility(View.GONE);
        return this;
    }

    /**
     * The close icon dismisses first and then calls listener, which is invoked without a null
     * check.
     */
    public CommSureDialog showClose(final View.OnClickListener listener) {
        closeImg.setVisibility(View.VISIBLE);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * Changes only the description view; title and single-message visibility stay as earlier
     * setters left them.
     */
    public CommSureDialog setMsgDes(String msg) {
        if ("".equals(msg)) {
            msgDesTv.setVisibility(View.GONE);
        } else {
            msgDesTv.setText(msg);
            msgDesTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 一段文字中，指定的局部文字可点击
     *
     * @param msg
     * @return
     */
    public CommSureDialog setAgreeMsgDes(String msg, String[] colorAry) {
        // Each key in colorAry gets a clickable span at its first occurrence only, and keys not
        // found are skipped. For msg "Read the Terms" and key "Terms", index is 9 and the span
        // covers 9 to 14.
        if ("".equals(msg)) {
            msgDesTv.setVisibility(View.GONE);
        } else {
            msgDesTv.setVisibility(View.VISIBLE);
            // A transparent highlight color means a tapped span shows no highlight background.
            msgDesTv.setHighlightColor(context.getResources().getColor(R.color.transparent));
            SpannableString ss = new SpannableString(msg);
            if (colorAry != null) {
                for (String key : colorAry) {
                    int index = msg.indexOf(key);
                    if (index != -1) {
                        ss.setSpan(new NoLineClickSpanUtil(context, key, R.color.color_ffD100), index, index + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // The fixed 14sp size overrides an earlier setMsgDesTxSize, so any size change must be
            // called after this.
            msgDesTv.setTextSize(14f);
            msgDesTv.setText(ss);
            // LinkMovementMethod dispatches taps to the clickable spans; without it they would not
            // respond.
            msgDesTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public CommSureDialog setMsgDesColor(int resId) {
        if (msgDesTv != null) {
            msgDesTv.setTextColor(context.getResources().getColor(resId));
        }
        return this;
    }

    public CommSureDialog setMsgDesTxSize(float sizeSp) {
        if (msgDesTv != null) {
            msgDesTv.setTextSize(sizeSp);
        }
        return this;
    }

    /**
     * Empty text hides the cancel button, but the click handler is installed anyway. Here listener
     * runs before dismiss, the reverse of the sure and close handlers.
     */
    public CommSureDialog setCancelTv(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(text);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Replaces the cancel click handler and leaves text and visibility unchanged.
     */
    public CommSureDialog setCancelTv(final View.OnClickListener listener) {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommSureDialog setCancelBtnColorTv(int resId) {
        if (cancelBtn != null) {
            cancelBtn.setTextColor(context.getResources().getColor(resId));
        }
        return this;
    }

    public CommSureDialog setSaveColorBtnTv(int resId) {
        if (sureBtn != null) {
            sureBtn.setTextColor(context.getResources().getColor(resId));
        }
        return this;
    }

    /**
     * Sure handlers call dismiss before the listener, so the listener runs after the dismiss
     * request.
     */
    public CommSureDialog setSureTv(final View.OnClickListener listener) {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    public CommSureDialog setSureTv(String sureText, final View.OnClickListener listener) {
        if ("".equals(sureText)) {
            sureBtn.setVisibility(View.GONE);
        } else {
            sureBtn.setText(sureText);
        }
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * 点击外部是否消失
     *
     * @param cancelable : 是否可取消
     * @return
     */
    public CommSureDialog setClickCancelable(boolean cancelable) {
        // Controls only touches outside the dialog window, unlike setCancelable, which works on
        // taps inside the inflated root view.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 点击内容区域以外是否消失
     */
    public CommSureDialog setCancelable(boolean cancelable) {
        // Only true installs handlers, and false does not remove earlier ones. Taps on the root
        // dismiss the dialog, while the empty listener on itemLy takes taps on the content so they
        // do not reach the root.
        if (cancelable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            itemLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return this;
    }

    /**
     * Both show and dismiss return null, not the Dialog.
     */
    public Dialog show() {
        // 显示dialog
        dialog.show();
        return null;
    }

    public Dialog dismiss() {
        // 关闭dialog
        dialog.dismiss();
        return null;
    }
}
