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

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }
}
