/*
 * Builds JSON request bodies and starts API calls for the app. A public entry method such as
 * appInit turns a caller's parameter map into an OkHttp body through createBody. createBody calls
 * encode, which adds common client fields and then merges the map through toJson. The Observable
 * that RetrofitHttpUtil's ApiService returns is handed to ApiSubscribe, so network work runs on
 * the IO scheduler and results reach the observer on the Android main thread. One shared instance
 * comes from getInstance.
 */
package app.draleto.server.http;

import app.draleto.server.bean.AppInitBean;
import app.draleto.server.bean.ResponseBean;
import app.draleto.server.comm.MyApplication;
import app.draleto.server.util.GsonUtils;
import app.draleto.server.util.RequestConstant;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装工厂类
 */
public class RequestFactory {

    private static RequestFactory instance;

    /**
     * Creates the shared instance on the first call. The second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static RequestFactory getInstance() {
        if (instance == null) {
            synchronized (RequestFactory.class) {
                if (instance == null) {
                    instance = new RequestFactory();
                }
            }
        }
        return instance;
    }


    /**
     * Raw types let any Observable and Observer pair be passed. The request runs on the RxJava IO
     * scheduler and each callback is delivered on the main thread, so the observer may touch
     * views.
     */
    public void ApiSubscribe(Observable observable, Observer normalSubscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(normalSubscriber);
    }

    /**
     * Common fields go in first and toJson runs last, so a caller key with the same name replaces
     * them. For example, a map holding token "abc" sends token "abc" instead of the stored one. A
     * JSONException stops the filling, and whatever was put so far is still returned.
     */
    private String encode(Map<String, Object> data) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no uuid, deviceId is left out entirely rather than sent as null.
            if (MyApplication.uuid != null) {
                jsonObject.put("deviceId", MyApplication.uuid + "");
            }
            jsonObject.put("client_id", 1);                                   //客户端类型
            jsonObject.put("current_city_id", RequestConstant.getCurrentCityIdData());   //当前城市id
            jsonObject.put("current_latitude", RequestConstant.getCurrentLatitudeData());   //当前定位纬度
            jsonObject.put("current_longitude", RequestConstant.getCurrentLongitudeData());   //当前定位经度
            jsonObject.put("token", RequestConstant.getTokenInfoData());
            jsonObject = toJson(data, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Works like encode but adds only deviceId and client_id, with no city, location or token
     * fields.
     */
    private String encode2(Map<String, Object> data) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            if (MyApplication.uuid != null) {
                jsonObject.put("deviceId", MyApplication.uuid + "");
            }
            jsonObject.put("client_id", 1);                                   //客户端类型
            jsonObject = toJson(data, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Fills and returns the same JSONObject it was given, and a null or empty map returns it
     * unchanged. Lists, String arrays and int arrays are serialized by GsonUtils and parsed back
     * into a JSONArray, so they nest as JSON arrays rather than as strings. Other values are put
     * as they are, and under org.json rules a null value removes the key. Any exception ends the
     * loop: later keys are skipped, but keys already put stay.
     */
    public JSONObject toJson(Map<String, Object> map, JSONObject jsonObject) {
        try {
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    if (map.get(key) instanceof List) {
                        jsonObject.put(key, new JSONArray(GsonUtils.toJson(map.get(key))));
                    } else if (map.get(key) instanceof Class) {
                        jsonObject.put(key, new JSONObject(GsonUtils.toJson(map.get(key))));
                    } else if (map.get(key) instanceof String[]) {
                        jsonObject.put(key, new JSONArray(GsonUtils.toJson(map.get(key))));
                    } else if (map.get(key) instanceof int[]) {
                        jsonObject.put(key, new JSONArray(GsonUtils.toJson(map.get(key))));
                    } else {
                        jsonObject.put(key, map.get(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {

        }
        return jsonObject;
    }


    /**
     * Wraps encode's output as an application/json body. If encoding throws, the caught exception
     * leaves body null and null is returned.
     */
    private RequestBody createBody(Map<String, Object> map) {
        RequestBody body = null;
        try {
            body = RequestBody.create(MediaType.parse("application/json"),
                    encode(map));
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Works like createBody but is built from encode2, so the city, location and token fields are
     * absent.
     */
    private RequestBody createBody2(Map<String, Object> map) {
        RequestBody body = null;
        try {
            body = RequestBody.create(MediaType.parse("application/json"),
                    encode2(map));
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Sends the given string exactly as passed, with no common fields added.
     */
    private RequestBody createBody3(String content) {
        RequestBody body = null;
        try {
            body = RequestBody.create(MediaType.parse("application/json"),
                    content);
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }
    //============================华丽丽的分割线======================================//


    /**
     * 数据初始化api
     */
    public void appInit(Map<String, Object> param, Observer<ResponseBean<AppInitBean>> normalSubscriber) {
        // The body carries encode's common fields plus the caller's param entries. The call starts
        // only when ApiSubscribe subscribes the observer.
        Observable<ResponseBean<AppInitBean>> observable = RetrofitHttpUtil.getApiService().appInit(createBody(param));
        ApiSubscribe(observable, normalSubscriber);
    }

}
