/*
 * Read-only holder for three strings of a nearby place; with only getters, all three stay null
 * unless filled by reflection.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 地图附近地点：a 名称，b 街道地址，c 所在区域（省市区）
 */
public class MapPoiAddressBean {

    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
