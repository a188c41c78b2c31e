/*
 * Holds one bank choice as a numeric id and a display name, both readable only through getters.
 */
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

    public String getBankName() {
        return bankName;
    }
}
