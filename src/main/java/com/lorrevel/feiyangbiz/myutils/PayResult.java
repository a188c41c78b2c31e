/*
 * Wraps the map returned by the payment SDK's synchronous call, keeping only the "resultStatus"
 * and "result" entries as strings for callers to compare.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的同步返回：resultStatus（"9000" 成功，"8000" 处理中，其余失败）和 result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must null-check before comparing the
        // status.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
