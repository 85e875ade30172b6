package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a payment service that can't be had here). It answers
 * unpaid: pay() returns "user cancelled" (resultStatus 6001) and checkAccountIfExist() is false.
 * Test hook: setNextPayResult(String) makes the next pay() (only that one) return the given
 * result string, e.g. PAID.
 */
public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    public static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

    private static String sNextPayResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the result string the next pay() returns; null keeps the unpaid answer. */
    public static synchronized void setNextPayResult(String result) {
        sNextPayResult = result;
    }

    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = sNextPayResult != null ? sNextPayResult : UNPAID;
            sNextPayResult = null;
            return result;
        }
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
