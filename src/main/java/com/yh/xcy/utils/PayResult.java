/*
 * Holds the resultStatus and result values pulled out of an Alipay result string by plain
 * substring search. A null or empty string leaves both null.
 */
package com.yh.xcy.utils;

import android.text.TextUtils;

/**
 * 解析支付宝 PayTask.pay 返回的字符串：resultStatus={9000};result={...};memo={...}。
 * resultStatus "9000" 为支付成功，"8000" 为处理中；缺少的项为 null。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * key={value} 中的 value；value 以 "};" 或字符串末尾的 "}" 结束。
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // Example: in resultStatus={9000};result={} the value for resultStatus runs from after its
        // opening brace to the next }; and gives 9000.
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // For the last entry, with no semicolon after it, the value ends at the final closing
            // brace of the string.
            end = raw.lastIndexOf("}");
        }
        // If no closing brace follows the opening one, end falls before start and null is
        // returned.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
