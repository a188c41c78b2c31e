/*
 * Converts a positive int to Chinese numerals by pairing each digit, from the right, with a place
 * unit, then cleaning up the zeros with regexes.
 */
package com.lorrevel.feiyangbiz.myutils;

/**
 * 阿拉伯数字转成中文数字
 */

public class NumToChineseUtils {
    public static String toChange(int src) {
        String num[] = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String unit[] = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String dst = "";
        int count = 0;
        while(src > 0) {
            dst = (num[src % 10] + unit[count]) + dst;
            src = src / 10;
            count++;
        }
        // For 1005 the loop builds 一千零百零十五, the first rule makes 一千零零五, and collapsing repeated
        // zeros gives 一千零五.
        dst = dst.replaceAll("零[千百十]", "零").
                replaceAll("零+万", "万").replaceAll("零+亿", "亿").
                replaceAll("亿万", "亿零").replaceAll("零+", "零").replaceAll("零$", "");
        return dst;
    }
}
