/*
 * Builds, once, the Retrofit ApiService that requests go through. The private constructor reads
 * the base URL from stored preferences and sets up a 50 MB disk cache. It then builds an
 * OkHttpClient whose interceptors rewrite cache headers, add fixed client headers, pass the URL
 * list to OkHttpRetryInterceptor and decrypt the data field of successful responses, and stores
 * the service in the static apiService field. getApiService runs the constructor only while that
 * field is null, so the base URL and client settings are fixed from the first call onward.
 */
package app.draleto.server.http;

import android.content.Context;
import android.text.TextUtils;

import app.draleto.server.comm.MyApplication;
import app.draleto.server.util.AppUtils;
import app.draleto.server.util.RequestConstant;
import app.draleto.server.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络框架初始化封装类
 */
public class RetrofitHttpUtil {
    /**
     * Set as a side effect of the constructor. It is volatile so a thread reading it outside the
     * lock in getApiService sees the fully built service.
     */
    public static volatile ApiService apiService;
    public static final boolean isFormal = true;
    /**
     * Seconds written into the max-age of online responses, which lets the cache serve them for 60
     * seconds.
     */
    private int maxCacheTime = 60; // 缓存时间
    /**
     * After construction it holds just the base URL at index 0 and is handed to the retry
     * interceptor.
     */
    private List<String> urls = new ArrayList<>();  //多域名访问
    private String BASE_URL;

    private RetrofitHttpUtil() {
        final Context context = MyApplication.getInstance();
        urls.clear();
        // The mirror that OkHttpRetryInterceptor stored, else the given URL.
        BASE_URL = (String) SPUtils.get(context, "baseUrl", "https://partner.api.example/v1/");
        urls.add(0, BASE_URL);
        //设置缓存目录
        File cacheDirectory = new File(AppUtils.getCacheDir(context), "httpCache");
        //生成缓存，50MB
        Cache cache = new Cache(cacheDirectory, 50 * 1024 * 1024);
        //缓存拦截器
        Interceptor cacheInterceptor = (Interceptor.Chain chain) -> {
                // Offline, the request is forced to the cache so a stored response can answer it,
                // and OkHttp answers 504 when nothing is stored. Online, the cache is bypassed and
                // the network is always asked.
                Request request = chain.request();
                if (!AppUtils.isNetworkConnected(context)) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                } else if (AppUtils.isNetworkConnected(context)) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .build();
                }
                Response response = chain.proceed(request);
                if (AppUtils.isNetworkConnected(context)) {
                    //有网时统一设置缓存头
                    response = response.newBuilder()
                            .header("Cache-Control", "public,max-age=" + maxCacheTime)
                            .removeHeader("Pragma")
                            .build();
                }
            return response;
        };

        //请求头拦截器
        Interceptor headerInterceptor = chain -> {
            // Every request gets the app version, uuid, channel and fixed client-type headers, and
            // the default User-Agent is removed.
            Request request = chain.request().newBuilder()
                    .removeHeader("User-Agent")
                    .header("Accept-Version", RequestConstant.getAppVersionNameData())
                    .header("Accept-Uuid", MyApplication.uuid.toString())
                    .header("User-Client", "2")
                    .header("Client-Type", "1")
                    .header("User-Channel", RequestConstant.getChannelIdData())
                    .header("Accept", "application/octet-stream")
                    .header("Content-Type", "application/octet-stream; charset=utf-8")
                    .build();
            return chain.proceed(request);

        };
        //解密
        Interceptor decodeInterceptor = (chain) -> {
            // Only successful responses are rewritten; any other status is returned with its body
            // untouched.
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            if (originalResponse.isSuccessful()) {
                ResponseBody responseBody = null;
                String json = "";
                try {
                    responseBody = originalResponse.body();
                    BufferedSource source = responseBody.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    // Reads as UTF-8 unless the response's content type names another charset.
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    // Reading a clone keeps the buffered bytes in the source.
                    json = buffer.clone().readString(charset);
                    //解密
                    try {
                        // Example: a body {"code":0,"data":"<cipher>"} becomes
                        // {"code":0,"data":{...}}, with the decrypted object in place of the
                        // string. An empty or missing data field, or an empty decryption result,
                        // leaves the text as it was read.
                        JSONObject tempJo = new JSONObject(json);
                        String data = tempJo.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            String decode = AppUtils.decrypt("YOUR_AES_KEY_16B", data);
                            if (!TextUtils.isEmpty(decode)) {
                                // A decrypted "null" becomes an empty object, so the converter
                                // still finds an object under data.
                                if ("null".equals(decode)) {
                                    tempJo.put("data", new JSONObject("{}"));
                                } else {
                                    // Decrypted text that is not a JSON object throws here and is
                                    // caught below, so json keeps the original text.
                                    tempJo.put("data", new JSONObject(decode));
                                }
                                json = tempJo.toString();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    // I/O failures are rethrown so OkHttp reports them to the caller. Other errors
                    // are only logged.
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The original body has been read, so a new one is always attached. If reading
                // failed, the IOException is thrown instead.
                ResponseBody temp = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), json.trim());
                originalResponse = originalResponse.newBuilder().body(temp).build();
            }
            return originalResponse;
        };

        // Application interceptors run in the order added, so cache, header, retry and decode wrap
        // each other from outside in. decodeInterceptor, added last, sees the response first, and
        // the retry, header and cache interceptors receive the decrypted body. cacheInterceptor is
        // also a network interceptor, so its header rewrite applies to what the Cache stores.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置超时
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                //设置缓存拦截器和请求头拦截器
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(headerInterceptor)
                //设置重试拦截器，重试3次，重试间隔3s
                .addInterceptor(new OkHttpRetryInterceptor.Builder().buildRetryCount(3).buildRetryInterval(3000).buildUrls(urls).buildSpare("").build())
                //设置缓存
                .cache(cache)
                .retryOnConnectionFailure(true);
        //解密
        builder.addInterceptor(decodeInterceptor);

        OkHttpClient client = builder.build();
        //获取retrofit的实例
        Retrofit mRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        //创建接口服务实例
        apiService = mRetrofit.create(ApiService.class);
    }

    //双重校验锁的单例
    public static ApiService getApiService() {
        // The constructor stores the service itself, so the created object is discarded. The
        // second check under the lock keeps concurrent first calls from building two clients.
        if (apiService == null) {
            synchronized (RetrofitHttpUtil.class) {
                if (apiService == null) {
                    new RetrofitHttpUtil();
                }
            }
        }
        return apiService;
    }


}
