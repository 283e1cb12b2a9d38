/*
 * Static helpers for ad-slot data, splash-image download and the device UUID. setAppInit keeps the
 * ad groups in a static list and also persists them as JSON. getAdsListData reads from that list,
 * reloads it from the persisted JSON when the list is empty, and returns the banners for one
 * position.
 */
package app.draleto.server.util;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.draleto.server.bean.AdBean;
import app.draleto.server.bean.AppInitBean;
import app.draleto.server.bean.HomeBanner;
import app.draleto.server.comm.MyApplication;
import app.draleto.server.inface.UploadPhotoInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HelperUtils {
    private static List<AdBean> adsDataList = new ArrayList<>();

    public static void setAppInit(AppInitBean bean) {
        // The in-memory list and the persisted JSON are updated together, so a later process whose
        // list starts empty can rebuild it from the preference.
        adsDataList = bean.getAds();
        SPUtils.put(MyApplication.getInstance(), "ad_data_info", GsonUtils.toJson(bean.getAds()));
    }

    /**
     * 获取广告位数据数据
     *
     * @param adsposition
     * @return
     */
    public static List<HomeBanner> getAdsListData(String adsposition) {
        List<HomeBanner> list = new ArrayList<>();
        // The cache is read only when the list is non-null and empty. If the list is null, the
        // reload is skipped and the method returns the new empty list.
        if (HelperUtils.adsDataList != null && HelperUtils.adsDataList.size() == 0) {//集合内无数据，则读取缓存
            String adsJson = (String) SPUtils.get(MyApplication.getInstance(), "ad_data_info", "");
            if (!TextUtils.isEmpty(adsJson)) {//判断当前字符串是否有json
                HelperUtils.adsDataList = GsonUtils.fromJson(adsJson, new TypeToken<ArrayList<AdBean>>() {
                }.getType());
            }
        }

        if (HelperUtils.adsDataList != null) {
            for (int i = 0; i < HelperUtils.adsDataList.size(); i++) {
                // The first group whose position matches wins. With groups "home" and "splash" and
                // adsposition "splash", the second group's getAd_list result is returned directly;
                // when nothing matches, the empty list from the start is returned.
                if (adsposition.equals(HelperUtils.adsDataList.get(i).getPosition())) {
                    list = HelperUtils.adsDataList.get(i).getAd_list();
                    return list;
                }
            }
        }
        return list;
    }


    /**
     * 下载启动页
     */
    public static void downSplashPic(Activity activity, String picUrl) {
        // The splash image is fetched only when storage write permission is granted. The callbacks
        // are empty, so success or failure is not reported to the caller.
        if (AppUtils.isCheckPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DownPicHelper.getInstance().setContextData(MyApplication.getInstance())
                    .setPicUrl(picUrl)
                    .setPhotoInterFace(new UploadPhotoInterface() {
                        @Override
                        public void startUpload() {

                        }

                        @Override
                        public void uploadSuccess(Bitmap bitmap) {

                        }

                        @Override
                        public void uploadFail() {

                        }
                    })
                    .startUploadPhoto();
        }
    }

    public static void setUUID() {
        if (MyApplication.uuid == null) {
            // The factory is constructed and then discarded, and the static getUuid is read
            // afterwards. All of this runs only while MyApplication.uuid is null, so later calls
            // keep the first value.
            new DeviceUuidFactory(MyApplication.getInstance());
            MyApplication.uuid = DeviceUuidFactory.getUuid();
        }
    }

}
