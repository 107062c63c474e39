/*
 * Stand-in for the ChinaUMS UnifyPay SDK (com.chinaums.pppay.unify), not the library's code.
 * One payment request: the channel ("01" WeChat, "02" Alipay, "04" Alipay mini program) and the
 * order data from the server.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
