/*
 * Formats a double as text and drops the trailing ".0" when the value is whole, so 12.0 gives "12"
 * while 12.5 gives "12.5".
 */
package com.lorrevel.feiyangbiz.myutils;

import java.math.BigDecimal;

public class DoubleFormatInt {
    public static String formatDouble(double d) {
        BigDecimal bg = new BigDecimal(d);
        double num = bg.doubleValue();
        if (Math.round(num) - num==0){
            return String.valueOf((long)num);
        }else{
            return String.valueOf(num);
        }
    }

}
