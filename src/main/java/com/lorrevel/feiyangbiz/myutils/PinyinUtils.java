/*
 * Maps a name's first character to an initial letter. Chinese characters are encoded in GB2312,
 * and the letter is chosen by the SECTION range that their section-position code falls into. ASCII
 * letters pass through with their case kept, and anything else yields "#".
 */
package com.lorrevel.feiyangbiz.myutils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母：GB2312 一级汉字按拼音排序，由区位码所在的区间得出首字母。
 */
public class PinyinUtils {

    /** 各字母第一个汉字的区位码（a 到 z，无 i、u、v） */
    private static final int[] SECTION = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /**
     * 名字第一个字的首字母：英文字母原样返回，一级汉字返回拼音首字母，其余返回 "#"
     */
    public static String getFirstOneSpell(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c);
        }
        // Characters outside GB2312 encode to a single replacement byte, so the length check below
        // sends them to "#".
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return "#";
        }
        // Each GB2312 byte minus 160 gives the section and the position; bytes 0xB0 and 0xA1 give
        // 16 * 100 + 1 = 1601, the first value of the "a" range.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        // SECTION holds one more bound than LETTERS has letters, so SECTION[i + 1] stays in range;
        // codes below the first bound or at or past the last return "#".
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= SECTION[i] && code < SECTION[i + 1]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
