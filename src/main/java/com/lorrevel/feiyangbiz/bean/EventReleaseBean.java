/*
 * Accumulates an event to publish. It is Serializable, and so are both nested types, so a partly
 * filled instance can travel through Java serialization from one step to the next. Every field,
 * including counts and coordinates, is a string with only a setter, and nothing is read back
 * inside the class. The ticket and apply-info lists hold the nested TicketInfoBean and
 * ApplyInfoBean entries.
 */
package com.lorrevel.feiyangbiz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布活动时提交的 JSON，在发布的四步之间传递
 */
public class EventReleaseBean implements Serializable {
    /**
     * userId and token sit in the same object as the event data, so anything that serializes the
     * object carries them too.
     */
    private String userId;
    private String token;
    private String storeId;
    private String title;
    private String posterImage;
    /**
     * Start time and enrolment end are free text; nothing here checks that enrolment ends before
     * the event starts.
     */
    private String holdingStarttime;
    private String enrollEndTime;
    private String holdingAddress;
    /**
     * Coordinates are kept as strings, so their precision is exactly what the caller wrote, such
     * as "120.15".
     */
    private String xpoint;
    private String ypoint;
    private String cityId;
    private String displayScope;
    /**
     * A string even though it holds a count, so "5" and "05" are stored differently.
     */
    private String ticketLimitNum;
    /**
     * Both list setters keep the passed list itself. Serializing the whole object needs every
     * element to be Serializable too, which both nested classes are.
     */
    private List<TicketInfoBean> ticketList;
    private List<ApplyInfoBean> applyinfoList;
    /**
     * One string for all the detail images; how several are joined is left to the caller.
     */
    private String detailImgs;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setHoldingStarttime(String holdingStarttime) {
        this.holdingStarttime = holdingStarttime;
    }

    public void setEnrollEndTime(String enrollEndTime) {
        this.enrollEndTime = enrollEndTime;
    }

    public void setHoldingAddress(String holdingAddress) {
        this.holdingAddress = holdingAddress;
    }

    public void setXpoint(String xpoint) {
        this.xpoint = xpoint;
    }

    public void setYpoint(String ypoint) {
        this.ypoint = ypoint;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDisplayScope(String displayScope) {
        this.displayScope = displayScope;
    }

    public void setTicketLimitNum(String ticketLimitNum) {
        this.ticketLimitNum = ticketLimitNum;
    }

    public void setTicketList(List<TicketInfoBean> ticketList) {
        this.ticketList = ticketList;
    }

    public void setApplyinfoList(List<ApplyInfoBean> applyinfoList) {
        this.applyinfoList = applyinfoList;
    }

    public void setDetailImgs(String detailImgs) {
        this.detailImgs = detailImgs;
    }

    /** 门票：名称、价格、数量 */
    public static class TicketInfoBean implements Serializable {
        private String ticketName;
        /**
         * Price and count are strings, unlike the double and int in EventTicketBean, so a price of
         * 10.5 must be written as "10.5".
         */
        private String ticketPrice;
        private String ticketNum;

        public void setTicketName(String ticketName) {
            this.ticketName = ticketName;
        }

        public void setTicketPrice(String ticketPrice) {
            this.ticketPrice = ticketPrice;
        }

        public void setTicketNum(String ticketNum) {
            this.ticketNum = ticketNum;
        }
    }

    /** 报名需填写的信息项，required 1 必填，0 选填 */
    public static class ApplyInfoBean implements Serializable {
        private String nickName;
        private String required;

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRequired(String required) {
            this.required = required;
        }
    }
}
