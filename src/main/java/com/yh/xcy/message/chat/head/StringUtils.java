/*
 * Holds one static string check that callers use in place of writing the null and length tests
 * themselves.
 */
package com.yh.xcy.message.chat.head;

public class StringUtils {

    /**
     * null 或长度为 0 时返回 true（只含空格的字符串不算空）。
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
