package com.lorrevel.feiyangbiz.myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private final List<String> received = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            received.add(path + "?" + body.toString(StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.endsWith("broken") ? 500 : 200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        System.setProperty(HttpUtil.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpUtil.HOST_PROPERTY);
        server.stop(0);
    }

    private void post(String url) throws InterruptedException {
        HttpUtil.postAsynHttp(url, new FormBody.Builder().add("phone", "13800000000").build(),
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        events.add("success " + result);
                    }

                    @Override
                    public void onFailure() {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        events.add("failure");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        long deadline = System.currentTimeMillis() + 10_000;
        while (!events.contains("finish") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answerReachesTheCallbackOnTheMainThreadFromTheSetHost() throws Exception {
        post("https://www.store-backend.example/store/getStoreListForApp");
        assertEquals(List.of("/store/getStoreListForApp?phone=13800000000"), received);
        assertEquals(List.of("success {\"status\":200}", "finish"), events);
    }

    @Test
    public void serverErrorIsAFailure() throws Exception {
        post("https://www.store-backend.example/broken");
        assertEquals(List.of("failure", "finish"), events);
    }

    @Test
    public void withoutTheSettingTheWrittenHostStands() {
        System.clearProperty(HttpUtil.HOST_PROPERTY);
        String url = "https://api.shop.example/store/getStoreTypeList";
        assertEquals(url, HttpUtil.toHost(url));
        assertTrue(received.isEmpty());
    }
}
