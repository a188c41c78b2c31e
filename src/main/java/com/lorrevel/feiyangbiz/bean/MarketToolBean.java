/*
 * Holds one tool entry, made of a title, content text and two int values. The constructor sets all
 * four together, the setters can change them later, and nothing is checked.
 */
package com.lorrevel.feiyangbiz.bean;

public class MarketToolBean {

    private String titile;
    private String content;
    private int lockImg;
    private int bgShow;

    /**
     * The parameters run bgShow, titile, content, lockImg, which is not the field order. Callers
     * must pass the two ints in this positional order, because swapping them still compiles.
     */
    public MarketToolBean(int bgShow, String titile, String content, int lockImg) {
        this.bgShow = bgShow;
        this.titile = titile;
        this.content = content;
        this.lockImg = lockImg;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLockImg() {
        return lockImg;
    }

    public void setLockImg(int lockImg) {
        this.lockImg = lockImg;
    }

    public int getBgShow() {
        return bgShow;
    }

    public void setBgShow(int bgShow) {
        this.bgShow = bgShow;
    }

}
