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

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
