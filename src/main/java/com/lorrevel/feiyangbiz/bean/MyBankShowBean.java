/*
 * Read-only withdrawal card: its id, card number and nested BankChooseBean, all exposed through
 * getters with no setters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺的提现银行卡 getStoreBankCardList
 */
public class MyBankShowBean {
    private int id;
    private String cardNo;
    /** 所属银行 */
    private BankChooseBean bank;

    public int getId() {
        return id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public BankChooseBean getBank() {
        return bank;
    }
}
