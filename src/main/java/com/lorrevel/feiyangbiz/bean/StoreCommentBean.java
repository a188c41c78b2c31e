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
    private ItemBean item;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public int getPariseNums() {
        return pariseNums;
    }

    public void setPariseNums(int pariseNums) {
        this.pariseNums = pariseNums;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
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

    public void setItem(ItemBean item) {
        this.item = item;
    }

    /** 被评价的商品 */
    public static class ItemBean {
        private String title;
        private double price;
        private String sellPoint;
        private String image;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getSellPoint() {
            return sellPoint;
        }

        public void setSellPoint(String sellPoint) {
            this.sellPoint = sellPoint;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
