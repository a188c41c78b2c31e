/*
 * Starts a local HttpServer that answers every path with status 500 and no body, points HttpUtil
 * at it through the HOST_PROPERTY system property, and checks that postAsynHttp reports onFailure
 * then onFinish, never onSuccess. The property is cleared and the server stopped after each test.
 */
package com.lorrevel.feiyangbiz.myutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/** The error branch every screen's request rests on: a server error reaches the callback as a failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back for the property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(HttpUtil.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpUtil.HOST_PROPERTY);
        server.stop(0);
    }

    @Test
    public void serverErrorIsAFailure() throws Exception {
        HttpUtil.postAsynHttp("https://www.store-backend.example/broken", new FormBody.Builder().build(),
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        events.add("success " + result);
                    }

                    @Override
                    public void onFailure() {
                        events.add("failure");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        // Polls for up to 10 seconds, idling the main looper every 10 ms so callbacks posted to
        // the main thread can run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!events.contains("finish") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact list fixes both the order and that success never fired.
        assertEquals(List.of("failure", "finish"), events);
    }
}
