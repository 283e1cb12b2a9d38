/*
 * Loads images into an ImageView through Glide, from either a URL string or a local File, with
 * identical options. Those options are full disk caching, original size, RGB_565 decoding, and one
 * drawable used as both the placeholder and the error image. Both requests use the application
 * context, so they follow the application lifecycle rather than that of the screen showing the
 * view.
 */
package app.draleto.server.util;

import android.widget.ImageView;

import app.draleto.server.comm.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageLoaderUtils {

    /**
     * 加载第三方的资源图片
     *
     * @param mImageView
     * @param imgUrl
     * @param placeholderImage 占位图，加载失败的图
     */
    public static void loadPreviewBigImage(ImageView mImageView, String imgUrl, int placeholderImage) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)//重置大小
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(placeholderImage)//占位图
                .error(placeholderImage);//加载失败的图
        // setDefaultRequestOptions is applied to the RequestManager returned by Glide.with, and
        // the load below inherits those options.
        Glide.with(MyApplication.getInstance())
                .setDefaultRequestOptions(options)
                .load(imgUrl)
                .into(mImageView);
    }

    /**
     * 加载本地文件图片
     *
     */
    public static void loadPreviewBigFileImage(ImageView mImageView, File file, int placeholderImage) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)//重置大小
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(placeholderImage)//占位图
                .error(placeholderImage);//加载失败的图
        Glide.with(MyApplication.getInstance())
                .setDefaultRequestOptions(options)
                .load(file)
                .into(mImageView);
    }

}
