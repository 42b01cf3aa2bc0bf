/*
 * Stand-in for the ACP payment SDK (com.mandou.acp.sdk: WeChat Pay / Alipay), which is not served.
 * Only the members the app calls. No money moves: every order stays unpaid; only a test's own
 * call to AcpClient.setPaid marks one paid.
 */
package com.mandou.acp.sdk;

import java.util.Date;

/** One order as the SDK keeps it. */
public class PayOrderInfo {
    private final String appId;
    private final String id;
    private final PayOrder order;
    String paymentStatus = "UNPAID";
    Date pmtDt;

    PayOrderInfo(String appId, String id, PayOrder order) {
        this.appId = appId;
        this.id = id;
        this.order = order;
    }

    String getCustomerIdentity() {
        return order.customerIdentity;
    }

    public String getAppId() {
        return appId;
    }

    public String getId() {
        return id;
    }

    public long getAmount() {
        return order.amount;
    }

    public String getBizNo() {
        return order.bizNo;
    }

    public String getGoodsTitle() {
        return order.goodsTitle;
    }

    public String getPayChannel() {
        return order.payChannel;
    }

    /** "UNPAID" until paid, then "PAID". */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    /** When it was paid; null while unpaid. */
    public Date getPmtDt() {
        return pmtDt;
    }
}
