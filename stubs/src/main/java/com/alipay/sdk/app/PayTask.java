// Stand-in for Alipay's PayTask: a billing stand-in written from this app's callers. There is no Alipay
// here, so pay() answers unpaid (resultStatus 6001, cancelled by the user); only a test's own call to
// setPaidForTest(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** 只给测试用 */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * 在子线程调用，返回 resultStatus={..};memo={..};result={..}
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Returns at once; Alipay's pay blocks until the user finishes paying.
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
