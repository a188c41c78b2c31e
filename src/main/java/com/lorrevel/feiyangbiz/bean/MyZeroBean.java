package com.lorrevel.feiyangbiz.bean;

/**
 * One zero-price item of the store, as MyZeroAdapter shows it.
 */
public class MyZeroBean {

    private String goodsTitle;
    private String goodsPrice;
    private String image;
    // 0 待审核, 1 已通过, 2 审核失败, 4 已删除
    private int status;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
