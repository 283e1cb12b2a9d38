/*
 * Downloads a splash image and caches it as a saved file plus a stored URL preference, so the same
 * URL is fetched again only when needed. Callers configure the shared singleton through chained
 * setters, then call startUploadPhoto. That method compares the requested URL with the saved one,
 * checks that the saved file exists, and then decides whether to fetch. The fetch runs on a pool
 * thread through Glide's blocking get; it saves the bitmap, records the URL and reports progress
 * through the callback interface. The last fetched bitmap stays in a field so freeBitmap can
 * recycle it.
 */
package app.draleto.server.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.draleto.server.comm.MyApplication;
import app.draleto.server.inface.UploadPhotoInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DownPicHelper {
    /**
     * Each uploadPic call submits its download here with execute. With five threads, several
     * downloads can run at once, and all of them write the shared bitmap field.
     */
    final ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(5);
    private Context mContext;
    private String mPicUrl = "";
    private UploadPhotoInterface mUploadPhotoInf;
    private Bitmap bitmap;

    private DownPicHelper() {
    }

    public DownPicHelper setContextData(Context context) {
        this.mContext = context;
        return this;
    }

    public DownPicHelper setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
        return this;
    }

    public DownPicHelper setPhotoInterFace(UploadPhotoInterface uploadPhotoInf) {
        this.mUploadPhotoInf = uploadPhotoInf;
        return this;
    }

    /**
     * A download happens when no URL has been saved yet, when the saved URL differs from mPicUrl,
     * or when the saved file is missing. For example, saved "a", mPicUrl "a" and the file present
     * does nothing; saved "a" with mPicUrl "b" calls uploadPic.
     */
    public void startUploadPhoto() {
        String saveName = (String) SPUtils.get(MyApplication.getInstance(), "splash_pic_url", "");
        if (TextUtils.isEmpty(saveName)) {//如果是第一次加载，保存图片
            uploadPic();//需要下载
        } else {
            boolean isSplashSave = FileMoUtil.isCodeFileExist(MyApplication.getInstance(), "zhengjia_js_splash");
            if (saveName.equals(mPicUrl) && isSplashSave) {//不需要下载
            } else {//地址不同或文件不存在
                uploadPic();
            }
        }
    }

    /**
     * startUpload runs on the caller's thread before the work is queued. uploadSuccess and
     * uploadFail run later on a pool thread, so callbacks that touch views must switch threads
     * themselves.
     */
    public void uploadPic() {
        if (mUploadPhotoInf != null) {
            mUploadPhotoInf.startUpload();
        }
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = Glide.with(MyApplication.getInstance())
                            .asBitmap()
                            .load(mPicUrl)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    if (bitmap != null) {
                        FileMoUtil.saveImage(MyApplication.getInstance(), bitmap, "zhengjia_js_splash");
                        // The URL is recorded only after the image is written, so a stored URL
                        // always comes from a completed save, which startUploadPhoto then pairs
                        // with its file check.
                        SPUtils.put(MyApplication.getInstance(), "splash_pic_url", mPicUrl);
                        if (mUploadPhotoInf != null) {
                            mUploadPhotoInf.uploadSuccess(bitmap);
                        }
                    } else {
                        mUploadPhotoInf.uploadFail();
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    if (mUploadPhotoInf != null) {
                        mUploadPhotoInf.uploadFail();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (mUploadPhotoInf != null) {
                        mUploadPhotoInf.uploadFail();
                    }
                }

            }
        });
    }

    public void freeBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * SingletonHolder is initialised on the first getInstance call, so the JVM's class
     * initialisation creates the instance lazily and exactly once.
     */
    public static final DownPicHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DownPicHelper INSTANCE = new DownPicHelper();
    }
}
