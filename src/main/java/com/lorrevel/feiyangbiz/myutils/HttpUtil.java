/*
 * Sends asynchronous POST requests through one shared OkHttp client and hands each outcome to the
 * caller on the main thread. postAsynHttp first rewrites the URL with toHost. OkHttp then runs the
 * call on its own threads, and both outcomes go through deliver, which posts to the main looper.
 * Network errors and non-2xx responses both end in onFailure, and onFinish follows every outcome.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST 表单或文件，结果回到主线程。
 * 设置了系统属性 {@value #HOST_PROPERTY}（如 http://127.0.0.1:8080）时，每个请求的协议、主机和端口
 * 换成它的，路径不变。
 */
public class HttpUtil {

    public static final String HOST_PROPERTY = "feiyang.host";

    /**
     * One client is shared so that calls reuse its connection pool. Connections time out after 15
     * s and reads after 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * For each request, exactly one of onSuccess or onFailure is called on the main thread,
     * followed by onFinish.
     */
    public interface RequestCallBack {
        void onSuccess(String result);

        void onFailure();

        void onFinish();
    }

    public static void postAsynHttp(String url, RequestBody requestBody, final RequestCallBack callBack) {
        Request request = new Request.Builder().url(toHost(url)).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    if (response.isSuccessful()) {
                        // The body is read only for 2xx responses. An empty body gives an empty
                        // string, which still counts as success.
                        result = response.body().string();
                    }
                } finally {
                    // The response is closed in finally so its connection is released even if
                    // reading the body throws.
                    response.close();
                }
                deliver(callBack, result);
            }
        });
    }

    static String toHost(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(host);
        return HttpUrl.parse(url).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    private static void deliver(final RequestCallBack callBack, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null result marks failure, for both network errors and non-2xx responses.
                if (result == null) {
                    callBack.onFailure();
                } else {
                    callBack.onSuccess(result);
                }
                callBack.onFinish();
            }
        });
    }
}
