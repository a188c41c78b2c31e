// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.CallBackFunction): carries an answer across the
// bridge, from a native handler to the page or from a page handler back to native code.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
