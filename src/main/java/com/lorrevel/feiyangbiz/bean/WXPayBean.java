/*
 * Carries the signed WeChat Pay parameters from the server response so they can be copied into a
 * PayReq. Each field has a plain getter and setter with no checks.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 微信支付参数（服务端 data.msg 中的签名字段），用来填 PayReq
 */
public class WXPayBean {
    private String appid;
    private String noncestr;
    /** JSON 中的 "package"（Java 关键字，故改名） */
    private String packageValue;
    private String partnerid;
    private String prepayid;
    /**
     * The server's signature covers the other values, so all fields must be passed on exactly as
     * received for the payment request to verify.
     */
    private String sign;
    /**
     * Held as a long, while PayReq's timeStamp is a String in the WeChat SDK, so the value must be
     * converted when it is copied.
     */
    private long timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
