/*
 * Mutable header data for a comment detail screen: text, author alias, star count, zanNum count,
 * timestamp, avatar and image list, each with a getter and setter.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 评价详情页头部（由 comment/getStoreItemCommentsDetail 的字段拼出）
 */
public class MyCommentBean {
    private String content;
    private String alias;
    /**
     * No range check: the setter accepts any int as the star count.
     */
    private int star;
    private int zanNum;
    /**
     * Timestamp as a long; the unit is not fixed here, so the code that sets it and the code that
     * formats it must agree.
     */
    private long time;
    private String userImg;
    /**
     * Null until set; the setter keeps the given list reference, so later edits to that list show
     * up here.
     */
    private List<String> imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
