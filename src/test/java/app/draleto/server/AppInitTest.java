/*
 * Each test points the app's baseUrl preference at a fresh MockWebServer and clears
 * RetrofitHttpUtil's cached service, so the next getApiService builds against that server. Answers
 * take the shape the app reads: a code-200 envelope whose data string is the encrypted ads JSON.
 * Calls run off the main thread but deliver on the main looper, so await sleeps and idles the
 * looper until a condition holds. The tests cover the request's fields and headers, the splash
 * keeping ads and image, retry on a URL list, and the loading dialog around a call.
 */
package app.draleto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import app.draleto.server.bean.AppInitBean;
import app.draleto.server.bean.ResponseBean;
import app.draleto.server.comm.MyApplication;
import app.draleto.server.http.OkHttpRetryInterceptor;
import app.draleto.server.http.ProgressObserver;
import app.draleto.server.http.RequestFactory;
import app.draleto.server.http.RetrofitHttpUtil;
import app.draleto.server.splash.SplashActivity;
import app.draleto.server.util.FileMoUtil;
import app.draleto.server.util.HelperUtils;
import app.draleto.server.util.SPUtils;
import app.draleto.server.view.dialog.LoadingDialog;

import backend.BackendServer;

import com.bumptech.glide.Glide;

import io.dcloud.PandoraEntry;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * app/init through RetrofitHttpUtil against a local server, and the loading dialog around a request.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInitTest {
    private final MyApplication app = MyApplication.getInstance();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        SPUtils.put(app, "baseUrl", server.url("/v1/").toString());
        // Cleared so the service is rebuilt with the new baseUrl instead of one cached by an
        // earlier test.
        RetrofitHttpUtil.apiService = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RetrofitHttpUtil.apiService = null;
        // Glide keeps a process-wide instance; tearing it down keeps image loads from running into
        // the next test.
        Glide.tearDown();
    }

    private static MockResponse answer(String data) {
        // data goes out as a JSON string; only after decryption can it parse as AppInitBean, which
        // the last test relies on by sending plain text.
        return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"time\":1,\"data\":\"" + data + "\"}");
    }

    private static MockResponse ads(String image) {
        // Encrypts with BackendServer.KEY so that the app's decryption turns data back into an
        // object with the ads list.
        return answer(BackendServer.encrypt(BackendServer.KEY, "{\"ads\":" + SplashAdTest.initBeanJson(image) + "}"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s in all; each round idles the main looper so
        // posted callbacks run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void appInitPostsCommonFieldsAndHeadersAndDeliversDecryptedAdsOnMainThread() throws Exception {
        server.enqueue(ads("a.png"));
        AtomicReference<ResponseBean<AppInitBean>> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // With false no loading dialog is wanted, so the application serves as context; the dialog
        // tests pass an activity and true.
        RequestFactory.getInstance().appInit(Collections.singletonMap("page", 1), new ProgressObserver<ResponseBean<AppInitBean>>(bean -> {
            thread.set(Thread.currentThread());
            result.set(bean);
        }, app, false));
        await(() -> result.get() != null);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /v1/app/init HTTP/1.1", request.getRequestLine());
        // The body carries the common fields merged with the caller's map, which supplies page.
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(MyApplication.uuid.toString(), body.getString("deviceId"));
        assertEquals(1, body.getInt("client_id"));
        assertEquals(0, body.getInt("current_city_id"));
        assertEquals("", body.getString("token"));
        assertEquals(1, body.getInt("page"));
        assertEquals(MyApplication.uuid.toString(), request.getHeader("Accept-Uuid"));
        assertEquals("1.2.7", request.getHeader("Accept-Version"));
        assertEquals("116", request.getHeader("User-Channel"));
        assertEquals("2", request.getHeader("User-Client"));
        assertEquals("1", request.getHeader("Client-Type"));
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        // The callback ran on the main thread although the call itself ran on a background one.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertTrue(result.get().isSuccess());
        assertEquals("a.png", result.get().data.getAds().get(0).getAd_list().get(0).getImage());
    }

    @Test
    public void splashKeepsTheAdsAndSavesTheStartupImageForNextStart() throws Exception {
        // Read relative to the working directory, so the test must run from the project root.
        byte[] png = Files.readAllBytes(Paths.get("stubs/backend/splash.png"));
        String image = server.url("/splash.png").toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The image URL inside the ads points back at this server, so one dispatcher
                // serves both the ads and the image.
                return request.getPath().equals("/splash.png") ? new MockResponse().setBody(new Buffer().write(png)) : ads(image);
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An earlier app/init with an empty ads list is stored first, so the startup ads checked
        // below come from the new answer.
        HelperUtils.setAppInit(SplashAdTest.initBean("[]"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits on splash_pic_url, which holds the startup image's URL once the splash has handled
        // the answer.
        await(() -> image.equals(SPUtils.get(app, "splash_pic_url", "")));

        assertEquals(image, HelperUtils.getAdsListData("startup").get(0).getImage());
        assertTrue(((String) SPUtils.get(app, "ad_data_info", "")).contains(image));
        // The PNG fetched from this server was written under zhengjia_js_splash in getFilesDir.
        assertTrue(FileMoUtil.isCodeFileExist(app, "zhengjia_js_splash"));
    }

    @Test
    public void failedCallIsRetriedOnTheUrlListAndTheMirrorServesTheRebuiltClient() throws Exception {
        try (MockWebServer mirror = new MockWebServer()) {
            String mirrorUrl = mirror.url("/v1/").toString();
            // The server fails once; the mirror fails once, then answers ok to the retry, and
            // keeps the ads answer for the rebuilt service.
            server.enqueue(new MockResponse().setResponseCode(500));
            mirror.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
            mirror.enqueue(new MockResponse().setBody("ok"));
            mirror.enqueue(ads("m.png"));
            // Builds and caches the service first, so the later null check shows the interceptor
            // cleared it.
            RetrofitHttpUtil.getApiService();
            // A plain client with only this interceptor puts just the retry logic under test;
            // interval 0 removes the wait between tries.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkHttpRetryInterceptor.Builder()
                    .buildRetryCount(3).buildRetryInterval(0).buildUrls(Collections.singletonList(mirrorUrl)).build()).build();

            // The caller sees only the final 200: server 500, mirror 500, mirror 200, three calls
            // in all.
            assertEquals(200, client.newCall(new Request.Builder().url(server.url("/v1/x")).build()).execute().code());
            assertEquals(2, mirror.getRequestCount());
            mirror.takeRequest();
            // The busy answer was closed, so the retry reuses its connection.
            assertEquals(1, mirror.takeRequest().getSequenceNumber());
            // The URL that finally answered becomes the stored baseUrl.
            assertEquals(mirrorUrl, SPUtils.get(app, "baseUrl", ""));
            // The cached service was dropped, so the next getApiService uses that baseUrl.
            assertNull(RetrofitHttpUtil.apiService);
            // Served by the mirror's third queued answer, which shows the rebuilt client targets
            // the mirror.
            assertEquals("m.png", RetrofitHttpUtil.getApiService().appInit(RequestBody.create(null, "{}")).blockingFirst().data.getAds().get(0).getAd_list().get(0).getImage());
        }
    }

    @Test
    public void unreachableUrlsFailTheCallWithIOException() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // connects are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/v1/";
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkHttpRetryInterceptor.Builder()
                .buildRetryInterval(0).buildUrls(Collections.singletonList(url)).build()).build();
        // Once its only URL fails, the interceptor lets the IOException reach the caller.
        assertThrows(IOException.class, () -> client.newCall(new Request.Builder().url(url + "x").build()).execute());
    }

    @Test
    public void loadingDialogShowsWhileRequestRunsAndHidesOnAnswer() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Holds the answer until the dialog has been checked, keeping the request in
                // flight.
                release.await();
                return ads("a.png");
            }
        });
        // A Dialog needs an activity window to attach to, so PandoraEntry is launched as its host.
        Activity activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        AtomicReference<ResponseBean<AppInitBean>> result = new AtomicReference<>();
        RequestFactory.getInstance().appInit(new HashMap<>(), new ProgressObserver<ResponseBean<AppInitBean>>(result::set, activity, true));
        // Idles the main looper so anything the observer queued there runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        // Lets the server answer; the dialog must be dismissed once the result arrives.
        release.countDown();
        await(() -> result.get() != null);
        assertFalse(loading.isShowing());
    }

    @Test
    public void undecryptableDataIsLeftAsReadAndTheErrorReachesFailListener() throws Exception {
        // Plain text cannot be decrypted, so data stays a JSON string.
        server.enqueue(answer("not encrypted"));
        Activity activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        AtomicReference<Exception> failure = new AtomicReference<>();
        RequestFactory.getInstance().appInit(new HashMap<>(), new ProgressObserver<ResponseBean<AppInitBean>>(bean -> {
        }, failure::set, activity, true));
        await(() -> failure.get() != null);
        // Gson expected an object for data and found the string.
        assertTrue(failure.get().getMessage().contains("but was STRING"));
        // The loading dialog is dismissed on failure as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
