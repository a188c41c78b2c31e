/*
 * Holds one coupon's display data as plain mutable fields, each with a matching getter and setter
 * and no checks, conversion or cross-field logic. Nothing is computed here: getNum, surplusNum and
 * useNum are stored on their own, so the class never keeps them consistent with couponSum. Unset
 * primitive fields read as zero and unset String or Object fields read as null. Several fields are
 * typed Object, so callers must check the runtime type before casting what they read back.
 */
package com.lorrevel.feiyangbiz.bean;

public class CouponShowBean {

    /**
     * Plain int, so an unset id reads as 0, which callers cannot tell apart from a real id of 0.
     */
    private int id;
    private String name;
    private int type;
    /**
     * exceedMoney and discountsMoney are doubles stored as given; they are not rounded or compared
     * with each other here.
     */
    private double exceedMoney;
    private double discountsMoney;
    /**
     * discountsNum and discountsCash are Object, so a value of any type can be stored. A reader
     * must check instanceof before casting, and both are null until set.
     */
    private Object discountsNum;
    private Object discountsCash;
    private int storeId;
    private int useScene;
    private int status;
    /**
     * endTime, beginTime and finishTime are longs with no ordering enforced between them; each
     * defaults to 0 when never set.
     */
    private long endTime;
    private int couponSum;
    private long beginTime;
    private long finishTime;
    private int isDelete;
    /**
     * The store fields from here to storeYoint are all Object and start as null, so a coupon with
     * no store data set returns null from each of these getters.
     */
    private Object storeName;
    private Object storeAddress;
    private Object storeOpenTime;
    private Object storeImage;
    private Object storeXpoint;
    private Object storeYoint;
    /**
     * isGet is Object rather than boolean, so an unset value reads as null instead of false.
     */
    private Object isGet;
    /**
     * getNum, surplusNum and useNum are separate ints, and setting one never updates the others.
     * Keeping surplusNum in step with couponSum and getNum is up to the caller.
     */
    private int getNum;
    private int surplusNum;
    private int useNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getExceedMoney() {
        return exceedMoney;
    }

    public void setExceedMoney(double exceedMoney) {
        this.exceedMoney = exceedMoney;
    }

    public double getDiscountsMoney() {
        return discountsMoney;
    }

    public void setDiscountsMoney(double discountsMoney) {
        this.discountsMoney = discountsMoney;
    }

    public Object getDiscountsNum() {
        return discountsNum;
    }

    public void setDiscountsNum(Object discountsNum) {
        this.discountsNum = discountsNum;
    }

    public Object getDiscountsCash() {
        return discountsCash;
    }

    public void setDiscountsCash(Object discountsCash) {
        this.discountsCash = discountsCash;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getUseScene() {
        return useScene;
    }

    public void setUseScene(int useScene) {
        this.useScene = useScene;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCouponSum() {
        return couponSum;
    }

    public void setCouponSum(int couponSum) {
        this.couponSum = couponSum;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public Object getStoreName() {
        return storeName;
    }

    public void setStoreName(Object storeName) {
        this.storeName = storeName;
    }

    public Object getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(Object storeAddress) {
        this.storeAddress = storeAddress;
    }

    public Object getStoreOpenTime() {
        return storeOpenTime;
    }

    public void setStoreOpenTime(Object storeOpenTime) {
        this.storeOpenTime = storeOpenTime;
    }

    public Object getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(Object storeImage) {
        this.storeImage = storeImage;
    }

    public Object getStoreXpoint() {
        return storeXpoint;
    }

    public void setStoreXpoint(Object storeXpoint) {
        this.storeXpoint = storeXpoint;
    }

    public Object getStoreYoint() {
        return storeYoint;
    }

    public void setStoreYoint(Object storeYoint) {
        this.storeYoint = storeYoint;
    }

    public Object getIsGet() {
        return isGet;
    }

    public void setIsGet(Object isGet) {
        this.isGet = isGet;
    }

    /**
     * Named getGetNum because the field itself is getNum and the accessor follows the same get
     * prefix as the others.
     */
    public int getGetNum() {
        return getNum;
    }

    public void setGetNum(int getNum) {
        this.getNum = getNum;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    /**
     * No lower bound is applied, so a negative count such as -1 is stored and returned unchanged.
     */
    public void setSurplusNum(int surplusNum) {
        this.surplusNum = surplusNum;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }
}
