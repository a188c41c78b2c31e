/*
 * Carries an int message and an optional city string. Both are set only by the constructors and
 * read through the getters.
 */
package com.lorrevel.feiyangbiz.bean;

public class FirstEvent {

    private int mMsg;
    private String cityChoose;

    /**
     * Leaves cityChoose null, so getInfo returns null for events built with this constructor.
     */
    public FirstEvent(int msg) {
        mMsg = msg;
    }


    public FirstEvent(int msg, String cityChoose) {
        mMsg = msg;

        this.cityChoose = cityChoose;
    }

    public int getMsg() {
        return mMsg;
    }

    public String getInfo() {
        return cityChoose;
    }

}
