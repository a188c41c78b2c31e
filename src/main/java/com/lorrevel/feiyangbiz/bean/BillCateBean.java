package com.lorrevel.feiyangbiz.bean;

/**
 * 惠民券对账单的分类（店铺申请的城市优惠券）：id 作为 storeLabelId 查询，status 决定导出表格第 7 列
 * （1 支付状态，2 通联订单号）
 */
public class BillCateBean {

    private int id;
    private String name;
    /**
     * Defaults to 0 when never set, which matches neither of the two meanings the class comment
     * gives.
     */
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
