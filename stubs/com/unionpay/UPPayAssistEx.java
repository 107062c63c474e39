/*
 * Stand-in for the UnionPay (云闪付) payment SDK, not the library's code. Billing is not rebuilt:
 * startPay starts the stand-in com.unionpay.uppay.PayActivity for result (request code 10), and
 * that screen answers unpaid ("cancel") unless a test sets another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    /**
     * @param orderInfo the order's transaction number (tn)
     * @param mode      "00" production, "01" test environment
     */
    public static void startPay(Context context, String spId, String sysProvide, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class)
                .putExtra(PayActivity.EXTRA_TN, orderInfo)
                .putExtra(PayActivity.EXTRA_MODE, mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            // 非 Activity 无法取回支付结果
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
