/*
 * Read-only product row with id, image, title, price, sales count, selling point and status; no
 * setters exist.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 会员分销商品：status 0 待审核，1 已上架，2 审核失败
 */
public class ProExpandShowBean {

    private int id;
    private String image;
    private String goodsTitle;
    /**
     * The price is kept as a string, so it is shown as received, and any math on it needs parsing.
     */
    private String goodsPrice;
    private int saleNum;
    private String sellPoint;
    private int status;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public int getStatus() {
        return status;
    }
}
