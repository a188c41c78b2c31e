/*
 * Turns the gap between two millisecond timestamps into a label. A gap of more than 5 whole days
 * gives the date range, 1 to 5 days gives a days-left text, and anything less gives 即将到期.
 */
package com.lorrevel.feiyangbiz.myutils;

import java.text.SimpleDateFormat;

/**
 * Describe: 时间戳转化为天
 */

public class TimeStampToDay {
    public static String formatDay(long t1,long t2){
        String str;
        SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd");
        long mT = 1000*60*60*24;
        // The division truncates, so a gap of 4.9 days counts as 4 and yields 还剩4天到期, while 0.9
        // days yields 即将到期.
        if ((t2-t1)/mT > 5){
            str =  time.format(t1)+"-"+time.format(t2);
        }else if ((t2-t1)/mT > 4 &&(t2-t1)/mT <= 5){
            str =  "还剩5天到期";
        }else if ((t2-t1)/mT > 3 &&(t2-t1)/mT <= 4){
            str =  "还剩4天到期";
        }else if ((t2-t1)/mT > 2 &&(t2-t1)/mT <= 3){
            str =  "还剩3天到期";
        }else if ((t2-t1)/mT > 1 &&(t2-t1)/mT <= 2){
            str =  "还剩2天到期";
        }else if ((t2-t1)/mT > 0 &&(t2-t1)/mT <= 1){
            str =  "还剩1天到期";
        }else{
            str = "即将到期";
        }
        return str;
    }
}
