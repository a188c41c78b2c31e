/*
 * Collects everything needed to publish a crowdfunding project and is write-only: every field has
 * a setter and none a getter, so its content can leave only through reflection, such as JSON
 * serialization. A caller fills the store id, text fields, end time, target, images, type and
 * rate, then attaches a list of SetmealBean reward tiers.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 发布众筹商品时提交的 JSON
 */
public class CrowdReleaseBean {
    private int storeId;
    private String title;
    private String sellPoint;
    /**
     * endTime, targetAmount and promoterRate are strings, so whatever format the caller writes is
     * stored unchanged.
     */
    private String endTime;
    private String targetAmount;
    private String mainImage;
    private String goodsDetail;
    private int goodsType;
    private String promoterRate;
    /**
     * The setter keeps the passed list itself, so later changes to that list show up here too.
     */
    private List<SetmealBean> setmeal;

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTargetAmount(String targetAmount) {
        this.targetAmount = targetAmount;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setPromoterRate(String promoterRate) {
        this.promoterRate = promoterRate;
    }

    public void setSetmeal(List<SetmealBean> setmeal) {
        this.setmeal = setmeal;
    }

    /**
     * 一个回报
     */
    public static class SetmealBean {
        private String title;
        private String detail;
        /**
         * price and postPrice are doubles, while the parent's money fields are strings, so the two
         * levels hold money in different forms.
         */
        private double price;
        private int stock;
        /**
         * stock, maxNum and totalNum are set independently; no setter checks that one stays within
         * another.
         */
        private int maxNum;
        private int totalNum;
        private double postPrice;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setPostPrice(double postPrice) {
            this.postPrice = postPrice;
        }
    }
}
