/*
 * Stand-in for the ACP payment SDK (com.mandou.acp.sdk: WeChat Pay / Alipay), which is not served.
 * Only the members the app calls. No money moves: every order stays unpaid; only a test's own
 * call to AcpClient.setPaid marks one paid.
 */
package com.mandou.acp.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AcpClient {
    private static final AcpClient INSTANCE = new AcpClient();

    private AcpClientConfig mConfig;
    private boolean mLogging;
    /** Orders by biz number, in the order they were started. */
    private final Map<String, PayOrderInfo> mOrders = new LinkedHashMap<>();

    public static AcpClient sharedInstance() {
        return INSTANCE;
    }

    public AcpClient init(Application application, AcpClientConfig config) {
        mConfig = config;
        return this;
    }

    public void setLoggingEnabled() {
        mLogging = true;
    }

    /** The channels an order can be paid with. */
    public void initPayTools(PayToolCallback callback) {
        if (mConfig == null) {
            callback.onFail("NOT_INITIALIZED", "init() was not called", null);
            return;
        }
        callback.onSuccess(Arrays.asList("WECHAT", "ALIPAY"));
    }

    /**
     * Records the order (unpaid: this SDK takes no money) and opens the result screen, as the
     * payment would when it ends.
     */
    public synchronized void startPayment(Activity activity, PayOrder order, Class<?> resultActivity, ErrorHandler errorHandler) {
        if (mConfig == null || order.bizNo == null || order.customerIdentity == null || order.amount <= 0) {
            errorHandler.onError("INVALID_ORDER", "order lacks client, number, customer or amount", null);
            return;
        }
        PayOrderInfo info = mOrders.get(order.bizNo);
        if (info == null || !"PAID".equals(info.paymentStatus)) {
            mOrders.put(order.bizNo, new PayOrderInfo(mConfig.appId, "P" + (mOrders.size() + 1), order));
        }
        log("startPayment " + order.bizNo + " " + order.payChannel + " " + order.amount);
        activity.startActivity(new Intent(activity, resultActivity));
    }

    /** The customer's orders with this number (none, or the one started). */
    public synchronized void querySingleOrder(String customerId, String bizNo, PayOrderCallback callback) {
        List<PayOrderInfo> found = new ArrayList<>();
        PayOrderInfo info = mOrders.get(bizNo);
        if (info != null && info.getCustomerIdentity().equals(customerId))
            found.add(info);
        callback.onSuccess(found);
    }

    /** For a test's own call only: the order with this number is paid. */
    public synchronized void setPaid(String bizNo) {
        PayOrderInfo info = mOrders.get(bizNo);
        if (info != null) {
            info.paymentStatus = "PAID";
            info.pmtDt = new Date();
        }
    }

    private void log(String message) {
        if (mLogging)
            Log.d("AcpClient", message);
    }
}
