package com.lorrevel.feiyangbiz.bean;

/**
 * One step of a parcel's tracking (getExpressInfo).
 */
public class ExpressInfoBean {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
