/*
 * Does subtraction and multiplication on decimal values instead of raw binary doubles, then
 * converts the exact result back to a double.
 */
package com.lorrevel.feiyangbiz.myutils;

import java.math.BigDecimal;

/**
 * 精确的加减乘除：double 直接运算会有二进制误差（如 0.1 + 0.2），这里经 BigDecimal 计算
 */
public class Arith {

    private Arith() {
    }

    /**
     * 减法 v1 - v2
     */
    public static double sub(double v1, double v2) {
        // Double.toString gives the shortest decimal form. So 0.3 - 0.1 gives exactly 0.2, where
        // plain double math gives 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 乘法 v1 * v2
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, 1.1 * 3 becomes 3.3 instead of 3.3000000000000003.
        return b1.multiply(b2).doubleValue();
    }
}
