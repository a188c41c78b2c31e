/*
 * Formats a second count as a clock-style duration, without wrapping hours: 3725 gives "01:02:05",
 * 125 gives "02:05", 90000 gives "25:00:00".
 */
package com.lorrevel.feiyangbiz.myutils;

/**
 * 秒数转为时长文字：不足一小时为 mm:ss，否则 HH:mm:ss
 */
public class SecToTime {

    public static String getTimeString(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}
