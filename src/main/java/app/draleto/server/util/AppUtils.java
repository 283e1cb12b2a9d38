/*
 * Small stateless helpers: opening a banner's page in CommWebActivity, reading the app version,
 * the cache dir and connectivity, AES decryption of Base64 text, and a permission check. Each
 * method stands alone and needs only the Context or Activity it is given.
 */
package app.draleto.server.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import app.draleto.server.bean.HomeBanner;
import app.draleto.server.web.CommWebActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * Opens the banner's page. Returns false, opening nothing, when the banner has none.
     */
    public static boolean gotoBanner(Activity activity, HomeBanner banner) {
        // isEmpty covers both null and "", so a banner without a url opens nothing; the banner
        // itself must be non-null.
        if (TextUtils.isEmpty(banner.getUrl())) {
            return false;
        }
        // The title is passed on as is and may be null; CommWebActivity puts it in its title view.
        CommWebActivity.start(activity, banner.getTitle(), banner.getUrl());
        return true;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which reads as not connected.
        return info != null && info.isConnected();
    }

    /**
     * AES/ECB/PKCS5Padding over Base64 text, with a UTF-8 key and result.
     */
    public static String decrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Bad Base64, a wrong key or bad padding throw to the caller; nothing is caught here.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public static boolean isCheckPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
