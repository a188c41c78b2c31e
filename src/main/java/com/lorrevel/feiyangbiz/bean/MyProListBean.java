/*
 * Product row with id, image, title, price, stock, sold count and status; status is the only field
 * with a setter, so it is the only one code can change after loading.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 我的商品（商品管理列表的一行）：status 1 出售中，2 已下架
 */
public class MyProListBean {

    private int id;
    private String image;
    private String title;
    /**
     * Price is a double, so decimal amounts may not be exact and need formatting for display.
     */
    private double price;
    private int num;
    private int saledNum;
    private int status;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public int getSaledNum() {
        return saledNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
