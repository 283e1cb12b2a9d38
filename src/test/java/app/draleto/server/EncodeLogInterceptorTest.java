/*
 * Sends a JSON POST and a plain GET through a client with only EncodeLogInterceptor, then checks
 * that callers still read the full bodies and that the log holds the request body, both responses
 * and the text 毫秒.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.draleto.server.http.EncodeLogInterceptor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EncodeLogInterceptorTest {

    @Test
    public void logsTheCallAndHandsTheCallerTheWholeBody() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":200}"));
            server.enqueue(new MockResponse().setBody("plain text"));
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new EncodeLogInterceptor()).build();
            Request post = new Request.Builder().url(server.url("/v1/app/init"))
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")).build();

            // The interceptor reads the body for the log, yet the caller still gets it whole, so
            // the read cannot have consumed it.
            assertEquals("{\"code\":200}", client.newCall(post).execute().body().string());
            // A non-JSON answer is logged as is rather than failing the call.
            assertEquals("plain text", client.newCall(new Request.Builder().url(server.url("/x")).build()).execute().body().string());
            // The messages are joined because one call's log may be split across several entries.
            String log = ShadowLog.getLogsForTag(EncodeLogInterceptor.TAG).stream()
                    .map(item -> item.msg).reduce("", String::concat);
            assertTrue(log.contains("| RequestParams:{{\"a\":1}}"));
            assertTrue(log.contains("| Response:{\"code\":200}"));
            assertTrue(log.contains("| Response:plain text"));
            assertTrue(log.contains("毫秒"));
        }
    }
}
