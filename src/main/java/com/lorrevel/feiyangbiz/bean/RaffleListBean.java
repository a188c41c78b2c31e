/*
 * Carries one raffle entry as private fields behind public accessors that store and return values
 * unchanged, with no validation, derived values or links between fields. Primitive fields start at
 * 0, 0.0 or false and cannot be null, while String and Object fields start at null. The boolean
 * flags follow two accessor naming styles, which matters to any code that finds properties by
 * name.
 */
package com.lorrevel.feiyangbiz.bean;

public class RaffleListBean {

    private int id;
    private String title;
    private String mainImage;
    private String detailDesc;
    private int storeId;
    /**
     * Held as a double, so fractional amounts are binary floating point and may not add up
     * exactly; round before display or comparison.
     */
    private double payAmount;
    private int awardNums;
    private int personNums;
    private String content;
    /**
     * createTime is a long, so it reads 0 until set, and there is no null state to mark a missing
     * value.
     */
    private long createTime;
    /**
     * Stored as an int with no range check; any meaning of particular values is decided by the
     * code that reads it.
     */
    private int status;
    private String deleteFlag;
    /**
     * This field and the later Object-typed ones (isBuy, storeName, storeImage, otherPictureList,
     * myRateNum, myRate) accept any reference; callers must check the runtime type before casting.
     */
    private Object remark;
    private int browseNum;
    private int shareNum;
    private Object isBuy;
    private boolean isCheck;
    private int applyNum;
    /**
     * An int, so it holds whole numbers only: 37 is stored as is, while a caller holding 37.5 must
     * round or truncate before calling setApplyRate.
     */
    private int applyRate;
    private Object storeName;
    private Object storeImage;
    private Object otherPictureList;
    private Object myRateNum;
    private Object myRate;
    private boolean isFirst;
    private boolean isOpen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public int getAwardNums() {
        return awardNums;
    }

    public void setAwardNums(int awardNums) {
        this.awardNums = awardNums;
    }

    public int getPersonNums() {
        return personNums;
    }

    public void setPersonNums(int personNums) {
        this.personNums = personNums;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public Object getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(Object isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * Uses the get prefix and keeps the field name whole, so JavaBeans introspection exposes this
     * boolean as the property isCheck.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getApplyRate() {
        return applyRate;
    }

    public void setApplyRate(int applyRate) {
        this.applyRate = applyRate;
    }

    public Object getStoreName() {
        return storeName;
    }

    public void setStoreName(Object storeName) {
        this.storeName = storeName;
    }

    public Object getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(Object storeImage) {
        this.storeImage = storeImage;
    }

    public Object getOtherPictureList() {
        return otherPictureList;
    }

    public void setOtherPictureList(Object otherPictureList) {
        this.otherPictureList = otherPictureList;
    }

    public Object getMyRateNum() {
        return myRateNum;
    }

    public void setMyRateNum(Object myRateNum) {
        this.myRateNum = myRateNum;
    }

    public Object getMyRate() {
        return myRate;
    }

    public void setMyRate(Object myRate) {
        this.myRate = myRate;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * The setter drops the is prefix, and with isFirst() as the getter the JavaBeans property is
     * first; isOpen below follows the same pattern and becomes open.
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
