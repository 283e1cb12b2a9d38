/*
 * Startup screen shown before PandoraEntry. init always starts the app-init request. On a first
 * run it then asks the user to accept the terms; otherwise it shows the startup ad with a
 * five-second skip countdown, or waits 2.5 seconds when there is no ad. The countdown and the
 * final jump both run through mHandler: message 2 ticks once per second, and message 1 opens
 * PandoraEntry and finishes this screen. isNotGoto and cancelNum are shared by the handler, the
 * click handler and onResume to decide when to leave.
 */
package app.draleto.server.splash;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.draleto.server.R;
import app.draleto.server.bean.AppInitBean;
import app.draleto.server.bean.HomeBanner;
import app.draleto.server.bean.ResponseBean;
import app.draleto.server.comm.BaseActivity;
import app.draleto.server.comm.MyApplication;
import app.draleto.server.dialog.CommSureDialog;
import app.draleto.server.http.ProgressObserver;
import app.draleto.server.util.AppUtils;
import app.draleto.server.util.FileMoUtil;
import app.draleto.server.util.HandlerUtils;
import app.draleto.server.util.HelperUtils;
import app.draleto.server.util.ImageLoaderUtils;
import app.draleto.server.util.SPUtils;

import io.dcloud.PandoraEntry;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 这是初始化
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout splashTopLy;
    private ImageView splashNewImg;

    //选择跳过布局
    private LinearLayout rightCancelLy;
    private TextView rightCancelTv;

    /**
     * Turned false when tapping the ad opened another screen. The countdown then stops without
     * leaving, and onResume leaves instead.
     */
    private boolean isNotGoto = true;
    /**
     * Seconds left on the skip countdown, decremented by each message 2.
     */
    private int cancelNum = 5;

    private HandlerUtils<SplashActivity> mHandler = new HandlerUtils<SplashActivity>(this) {
        @Override
        protected void handleMessageEx(Message msg, SplashActivity activity) {
            // Messages still queued after finish, such as a pending countdown tick, are dropped
            // here.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Case 1 has no break, so case 2 runs too. When the wait path left cancelNum at 5,
                // this schedules one more tick, which the isFinishing check then drops.
                case 1:
                    SplashActivity.this.startUiApp();
                    // 继续执行倒计时逻辑
                case 2:
                    // Trace from downSplash: the text shows 5, ticks at 1 s to 5 s show 4, 3, 2, 1
                    // and 0, and the tick at 6 s opens the app. With isNotGoto false the count
                    // still reaches 0, but the last else stops the ticks.
                    if (SplashActivity.this.cancelNum == 0 && activity.isNotGoto) {
                        activity.startUiApp();
                    } else if (SplashActivity.this.cancelNum != 0) {
                        SplashActivity.this.cancelNum--;
                        activity.changeCancelTv(SplashActivity.this.cancelNum);
                        // Each tick schedules the next, so the countdown keeps going only while
                        // cancelNum is above zero.
                        oneUpdateView();
                    } else {
                        activity.changeCancelTv(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    @Override
    protected void init() {
        // An empty value means the terms were never accepted.
        String agreeInfo = (String) SPUtils.get(SplashActivity.this, "agree", "");
        splashTopLy = findViewById(R.id.splash_top_ly);
        splashNewImg = findViewById(R.id.splash_splash_new_img);

        rightCancelLy = findViewById(R.id.splash_right_cancel_ly);
        rightCancelTv = findViewById(R.id.splash_right_cancel_tv);

        // The request is sent before the branch so it also runs on a first start. Its result
        // reaches the main thread only after init returns, so downSplash below reads whatever ads
        // HelperUtils already holds, not this response's.
        appInit();
        if (TextUtils.isEmpty(agreeInfo)) {
            showUserAgreement();
        } else {
            downSplash();
        }

        rightCancelLy.setOnClickListener(this);
        splashNewImg.setOnClickListener(this);
    }

    /**
     * Keeps the ads of the answer, and downloads the startup image for the next start.
     */
    private void appInit() {
        requestFactory.appInit(new HashMap<>(), new ProgressObserver<ResponseBean<AppInitBean>>(bean -> {
            // Only a successful answer that has data is kept. Just the first startup ad's image is
            // fetched, and only when its image address is not empty.
            if (bean.isSuccess() && bean.data != null) {
                HelperUtils.setAppInit(bean.data);
                List<HomeBanner> startList = HelperUtils.getAdsListData("startup");
                if (startList != null && startList.size() > 0 && !TextUtils.isEmpty(startList.get(0).getImage())) {
                    HelperUtils.downSplashPic(this, startList.get(0).getImage());
                }
            }
        }, this, false));
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Declining closes the screen. Accepting
     * saves the flag and opens the app at once, so the splash ad is skipped on the first run.
     */
    private void showUserAgreement() {
        CommSureDialog commSureDialog = new CommSureDialog(SplashActivity.this);
        commSureDialog.builder().setMsgTitleBolderTv(getResources().getString(R.string.dialog_agreement_title))
                .setMsgDesColor(R.color.color_60000000).setClickCancelable(false)
                .setAgreeMsgDes(getResources().getString(R.string.dialog_agreement_des), new String[]{getResources().getString(R.string.dialog_agreement_service_link), getResources().getString(R.string.dialog_agreement_privacy_link)})
                .setCancelTv(getResources().getString(R.string.disagree_temp), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {   //不同意，直接关闭
                        finish();
                    }
                }).setSureTv(getResources().getString(R.string.disagree_agress), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(SplashActivity.this, "agree", "OK");
                startUiApp();
            }
        }).show();
    }

    /**
     * finish removes the splash, so going back from the next screen does not return here.
     */
    private void startUiApp() {
        Intent gotoIntent = new Intent(this, PandoraEntry.class);
        startActivity(gotoIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after the ad tap opened another screen; coming back here leaves for the app at
        // once.
        if (!isNotGoto) {
            gotoLogic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_right_cancel_ly:
                // Skipping leaves at once, and the pending countdown tick is dropped by the
                // isFinishing check.
                startUiApp();
                break;
            case R.id.splash_splash_new_img:
                List<HomeBanner> topList = HelperUtils.getAdsListData("startup");
                if (topList != null && topList.size() > 0) {
                    HomeBanner topBannerInfo = topList.get(0);
                    // When gotoBanner returns true, isNotGoto is cleared, so the countdown stops
                    // at zero and onResume does the leaving.
                    boolean handleInterActivity = AppUtils.gotoBanner(SplashActivity.this, topBannerInfo);
                    if (handleInterActivity) {
                        isNotGoto = false;
                    }
                }
                break;
        }
    }

    private void downSplash() {
        // With no startup ad, or an ad without an image address, the screen waits 2.5 seconds and
        // then opens the app.
        List<HomeBanner> topList = HelperUtils.getAdsListData("startup");
        if (topList == null || topList.size() <= 0) {
            sendGoto();
        } else {
            // An existing local file under this name is shown instead of loading the image
            // address.
            if (FileMoUtil.isCodeFileExist(MyApplication.getInstance(), "zhengjia_js_splash")) {
                splashNewImg.setVisibility(View.VISIBLE);
                splashTopLy.setVisibility(View.VISIBLE);
                changeCancelTv(5);
                File splashPath = FileMoUtil.createFile2(MyApplication.getInstance(), "zhengjia_js_splash");
                ImageLoaderUtils.loadPreviewBigFileImage(splashNewImg, splashPath, R.drawable.comm_load_f5f5f5_bg);
                oneUpdateView();
            } else {
                String url = topList.get(0).getImage();
                if (TextUtils.isEmpty(url)) {
                    sendGoto();
                } else {
                    splashNewImg.setVisibility(View.VISIBLE);
                    splashTopLy.setVisibility(View.VISIBLE);
                    changeCancelTv(5);
                    ImageLoaderUtils.loadPreviewBigImage(splashNewImg, url, R.drawable.comm_load_f5f5f5_bg);
                    oneUpdateView();
                }
            }
        }
    }

    private void sendGoto() {
        // The jump goes through message 1, 2500 ms after this call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoLogic();
            }
        }, 2500);
    }

    private void gotoLogic() {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * One tick: message 2 arrives one second after this call.
     */
    private void oneUpdateView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(2);
            }
        }, 1000);
    }

    private void changeCancelTv(int num) {
        // The resource string is a format whose argument receives num as text.
        rightCancelTv.setText(String.format(getResources().getString(R.string.splash_cancel_info), num + ""));
    }
}
