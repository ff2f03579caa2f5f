// Stand-in for the Alipay SDK's PayTask (billing). There is no payment service here: every payment answers
// "user cancelled" (6001). Only a test's own call to answerPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes later payments succeed (true) or be cancelled (false). */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Answers at once with no screen, while Alipay's pay blocks on its payment screen until the
     * user finishes.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
