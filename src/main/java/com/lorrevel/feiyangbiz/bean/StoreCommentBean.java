/*
 * Comment row with the commenter's alias and avatar, a pariseNums count, a time, a status flag and
 * a nested ItemBean for the product. Only status has a setter, so it is the only field that can
 * change after loading.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺商品评价 comment/getStoreItemComments；status 1 推荐，2 未推荐
 */
public class StoreCommentBean {
    private int id;
    private String alias;
    private String headImgurl;
    private int pariseNums;
    private long addTime;
    private int status;
    /**
     * Nested product object; it is null unless filled, so check it before reading its title or
     * price.
     */
    private ItemBean item;

    public int getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public int getPariseNums() {
        return pariseNums;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ItemBean getItem() {
        return item;
    }

    /** 被评价的商品 */
    public static class ItemBean {
        private String title;
        /**
         * The price is a double, so decimal amounts may not be exact.
         */
        private double price;
        private String sellPoint;
        private String image;

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public String getSellPoint() {
            return sellPoint;
        }

        public String getImage() {
            return image;
        }
    }
}
