/*
 * Holds a list of fee entries, each a feeType string and an int price, through a getter and setter
 * with no copying or checks.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

public class MyExpressBran {


    private List<FeeconfigBean> feeconfig;

    public List<FeeconfigBean> getFeeconfig() {
        return feeconfig;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getFeeconfig. The field is null until this is called.
     */
    public void setFeeconfig(List<FeeconfigBean> feeconfig) {
        this.feeconfig = feeconfig;
    }

    /**
     * Static nested, so FeeconfigBean instances can be created without an enclosing MyExpressBran.
     */
    public static class FeeconfigBean {

        private String feeType;
        private int price;

        public String getFeeType() {
            return feeType;
        }

        public void setFeeType(String feeType) {
            this.feeType = feeType;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
