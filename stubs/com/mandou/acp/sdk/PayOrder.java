/*
 * Stand-in for the ACP payment SDK (com.mandou.acp.sdk: WeChat Pay / Alipay), which is not served.
 * Only the members the app calls. No money moves: every order stays unpaid; only a test's own
 * call to AcpClient.setPaid marks one paid.
 */
package com.mandou.acp.sdk;

public class PayOrder {
    final String payChannel;
    long amount;
    String bizNo;
    String goodsTitle;
    String customerIdentity;

    private PayOrder(String payChannel) {
        this.payChannel = payChannel;
    }

    public static PayOrder payWith(String payChannel) {
        return new PayOrder(payChannel);
    }

    /** In fen. */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setCustomerIdentity(String customerIdentity) {
        this.customerIdentity = customerIdentity;
    }
}
