/*
 * Stand-in for the ChinaUMS UnifyPay SDK (com.chinaums.pppay.unify), not the library's code.
 * Told the result of a payment ("0000" is paid).
 */
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
