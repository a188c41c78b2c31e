/*
 * Describes one reward tier of a crowdfunding project: id, title, picture, price, count limits,
 * stock and postage, all readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 众筹回报（档位）：detail 是回报的图片
 */
public class CrowdPaybackShowBean {
    private int id;
    private String title;
    private String detail;
    private double price;
    /**
     * totalNum, maxNum and stock are separate counts; nothing here checks that stock stays within
     * totalNum.
     */
    private int totalNum;
    private int maxNum;
    private int stock;
    private double postPrice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public double getPrice() {
        return price;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getStock() {
        return stock;
    }

    public double getPostPrice() {
        return postPrice;
    }
}
