/*
 * Product row with id, image, title, price, stock and status; status is the only field with a
 * setter, so it alone can be updated after loading.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 零元购商品：status 0 待审核，1 进行中，2 审核失败，3 已关闭，4 已删除
 */
public class ProZeroShowBean {

    private int id;
    private String image;
    private String goodsTitle;
    private String goodsPrice;
    /**
     * Stock as an int count; nothing here prevents negative values.
     */
    private int goodsInventory;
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

    public int getGoodsInventory() {
        return goodsInventory;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
