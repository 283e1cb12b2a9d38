/*
 * OkHttp interceptor that logs each call: the request line, the POST body, the response as parsed
 * JSON, and the elapsed milliseconds. It reads the whole response body into a string to log it. It
 * then returns a new response built from that string and the original media type, because the body
 * can be consumed only once.
 */
package app.draleto.server.http;

import android.text.TextUtils;
import android.util.Log;

import app.draleto.server.util.GsonUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class EncodeLogInterceptor implements Interceptor {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    public static String TAG = "EncodeLogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long startTime = System.currentTimeMillis();
        // The timing covers the downstream chain, including the network call.
        Response response = chain.proceed(chain.request());
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        MediaType mediaType = response.body().contentType();
        // string() consumes the body and holds all of it in memory.
        String content = response.body().string();
        Log.d(TAG, "\n");
        Log.d(TAG, "----------Start----------------");
        Log.d(TAG, "| " + request.toString());
        if ("POST".equals(request.method())) {


            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                // Copies the request body into a buffer so it can be read as text without sending
                // it.
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Uses the charset named in the content type, and falls back to UTF-8 when the
                    // type names none.
                    charset = contentType.charset(UTF8);
                }
                String params = buffer.readString(charset);
                Log.d(TAG, "| RequestParams:{" + params + "}");
            }
        }
        try {
            Log.e("sam", "content" + content);
            if (!TextUtils.isEmpty(content)) {
                // Parsing and then calling toString re-serializes the JSON for the log. Any
                // exception here, such as non-JSON content, goes to the catch, which logs the raw
                // text.
                JsonObject jsonObject = GsonUtils.fromJson(content, JsonObject.class);
                String data = jsonObject.toString();
                Log.d(TAG, "| Response:" + data);
                Log.e("sam", "data=" + data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "| Response:" + content);
        }
        Log.d(TAG, "----------End:" + duration + "毫秒----------");
        // 响应体已被读取，需重新构建后返回
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
