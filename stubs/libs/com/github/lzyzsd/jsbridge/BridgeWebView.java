// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView): a WebView with a registry of
// named native handlers. Its own small protocol (not JsBridge's injected script):
//   page -> native: NativeBridge.send(handlerName, data, callbackId); the handler's answer comes
//                   back as window.nativeBridgeCallback(callbackId, answer), when defined;
//   native -> page: callHandler(name, data, callback) runs window.nativeBridgeHandlers[name](data)
//                   and hands what it returns (as a string) to the callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageCalls(), "NativeBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        String script = "(function(){var hs=window.nativeBridgeHandlers;"
                + "var h=hs&&hs[" + JSONObject.quote(handlerName) + "];"
                + "return h?String(h(" + JSONObject.quote(data) + ")):null;})()";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callBack != null) {
                    callBack.onCallBack(decode(value));
                }
            }
        });
    }

    /** evaluateJavascript answers with a JSON literal; the callback gets the string inside. */
    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            Object decoded = new JSONTokener(value).nextValue();
            return decoded == JSONObject.NULL ? null : String.valueOf(decoded);
        } catch (JSONException e) {
            return value;
        }
    }

    private final class PageCalls {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // called on the WebView's JavaScript thread; handlers run on the main thread
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            evaluateJavascript("window.nativeBridgeCallback"
                                    + "&&window.nativeBridgeCallback("
                                    + JSONObject.quote(callbackId) + ","
                                    + JSONObject.quote(answer) + ")", null);
                        }
                    });
                }
            });
        }
    }
}
