package com.lorrevel.feiyangbiz.bean;

/**
 * 银行 getAllBankList
 */
public class BankChooseBean {
    private int id;
    private String bankName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
