/*
 * Mutable holder for four string fields describing a bank card, each with a plain getter and
 * setter and no validation or formatting.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 法人银行卡：bankCardNo 为完整卡号（提现时作为 accountNo），bankCardNoDisPlay 为脱敏显示的卡号
 */
public class LegalBankBean {

    /**
     * Stored and returned exactly as given; no masking happens in this class, so the display form
     * must be set separately through setBankCardNoDisPlay.
     */
    private String bankCardNo;
    private String bankName;
    private String bankCardNoDisPlay;
    private String cardType;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNoDisPlay() {
        return bankCardNoDisPlay;
    }

    public void setBankCardNoDisPlay(String bankCardNoDisPlay) {
        this.bankCardNoDisPlay = bankCardNoDisPlay;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
