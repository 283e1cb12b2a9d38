/*
 * Retries failed HTTP calls against a list of mirror hosts and remembers the one that worked. The
 * first attempt uses the original URL. Each retry waits mRetryInterval ms, then swaps in the
 * scheme, host and port of the next mUrls entry while keeping the original path and query. When a
 * retry succeeds, that mirror is stored as baseUrl through SPUtils and RetrofitHttpUtil.apiService
 * is cleared. The Builder defaults are one retry, 1000 ms and an empty list, and any retry needs a
 * nonempty mUrls because its size is the divisor.
 */
package app.draleto.server.http;

import android.text.TextUtils;

import app.draleto.server.comm.MyApplication;
import app.draleto.server.util.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRetryInterceptor implements Interceptor {
    //重试次数
    private int mMaxRetryCount;
    //重试间隔时间
    private long mRetryInterval;
    private List<String> mUrls;
    private String spare;

    public OkHttpRetryInterceptor(int mMaxRetryCount, long mRetryInterval, List<String> mUrls, String spare) {
        this.mMaxRetryCount = mMaxRetryCount;
        this.mRetryInterval = mRetryInterval;
        this.mUrls = mUrls;
        this.spare = spare;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //已重试的次数
        int retryNum = 0;
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The builder comes from the original request and is reused for each retry, so method,
        // headers and body stay the same and only the URL changes.
        Request.Builder builder = request.newBuilder();
        // doRequest returns null on IOException, and the loop treats that null as a failure; if no
        // call answered at all, the interceptor throws IOException.
        Response response = doRequest(chain, request);

        // Stays empty when the first attempt succeeds, which tells the check after the loop to
        // store nothing.
        String newUrlMirror = "";
        // With mMaxRetryCount 3 and mUrls [A, B], a call that keeps failing makes four attempts:
        // the original, then A, B and A again.
        while ((response == null || !response.isSuccessful()) && retryNum < mMaxRetryCount) {
            try {
                //重试的间隔时间
                Thread.sleep(mRetryInterval);   //毫秒
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops retrying; the last response is then
                // returned as it stands, or raised as an error if it is null.
                Thread.currentThread().interrupt();
                break;
            }
            if (response != null) {
                // Closes the failed response before the next attempt so its resources are
                // released.
                response.close();
            }
            // Retry n uses mUrls.get(n), starting over when mUrls has fewer than mMaxRetryCount entries.
            newUrlMirror = mUrls.get(retryNum % mUrls.size());
            HttpUrl newUrl = HttpUrl.parse(newUrlMirror);

            // Only scheme, host and port change; path, query and fragment come from the original
            // URL.
            httpUrl = httpUrl.newBuilder().scheme(newUrl.scheme()).host(newUrl.host()).port(newUrl.port()).build();
            request = builder.url(httpUrl).build();

            response = doRequest(chain, request);
            retryNum++;
        }
        if (response != null && response.isSuccessful() && !TextUtils.isEmpty(newUrlMirror)) {
            RetrofitHttpUtil.apiService = null;
            SPUtils.put(MyApplication.getInstance(), "baseUrl", newUrlMirror);
        }
        // Reached only when every attempt threw IOException; a failed HTTP response is returned as
        // is instead.
        if (response == null) {
            throw new IOException("No response from " + httpUrl);
        }
        return response;
    }

    /**
     * Catches IOException, prints it and returns null, so the loop treats a network error the same
     * as an unsuccessful status.
     */
    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static class Builder {
        private int mRetryCount;
        private long mRetryInterval;
        private List<String> mUrls;
        private String mSpare;

        public Builder() {
            mRetryCount = 1;
            mRetryInterval = 1000;
            mUrls = new ArrayList<>();
            mSpare = "";
        }

        public Builder buildRetryCount(int retryCount) {
            mRetryCount = retryCount;
            return this;
        }

        public Builder buildRetryInterval(long retryInterval) {
            mRetryInterval = retryInterval;
            return this;
        }

        /**
         * Stores the list passed in, not a copy.
         */
        public Builder buildUrls(List<String> urls) {
            mUrls = urls;
            return this;
        }

        public Builder buildSpare(String spare) {
            mSpare = spare;
            return this;
        }

        public OkHttpRetryInterceptor build() {
            return new OkHttpRetryInterceptor(mRetryCount, mRetryInterval, mUrls, mSpare);
        }
    }
}
