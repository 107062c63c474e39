/*
 * Stand-in for the UnionPay (云闪付) payment screen, not the library's code. Billing is not
 * rebuilt: it finishes at once with RESULT_OK and the extra "pay_result" = "cancel" (unpaid),
 * unless a test has set another answer ("success", "fail") through answerWith.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";
    private static final String UNPAID = "cancel";
    private static String payResult = UNPAID;

    /**
     * For tests only: the pay_result the next payments answer; null restores "cancel".
     */
    public static void answerWith(String result) {
        payResult = result == null ? UNPAID : result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
