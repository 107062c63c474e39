/*
 * Stand-in for the ChinaUMS UnifyPay SDK (com.chinaums.pppay.unify), not the library's code.
 * Billing is not rebuilt: sendPayRequest answers the listener unpaid ("1000") unless a test has
 * set another answer through answerWith.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static final String UNPAID_CODE = "1000";
    private static UnifyPayPlugin instance;
    private static String answerCode;
    private static String answerInfo;

    private UnifyPayListener listener;

    /**
     * The context would start the pay apps, which this stand-in does not.
     */
    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    /**
     * For tests only: the result the next payments answer; a null code restores "unpaid".
     */
    public static void answerWith(String resultCode, String resultInfo) {
        answerCode = resultCode;
        answerInfo = resultInfo;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (listener == null) {
            return;
        }
        // The listener hears the answer at once, inside sendPayRequest, whereas the real SDK
        // answers only after the payment app returns.
        if (answerCode != null) {
            listener.onResult(answerCode, answerInfo);
        } else {
            String channel = request == null ? null : request.payChannel;
            listener.onResult(UNPAID_CODE, "unpaid: no payment service for channel " + channel);
        }
    }
}
