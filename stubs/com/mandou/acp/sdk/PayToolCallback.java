/*
 * Stand-in for the ACP payment SDK (com.mandou.acp.sdk: WeChat Pay / Alipay), which is not served.
 * Only the members the app calls. No money moves: every order stays unpaid; only a test's own
 * call to AcpClient.setPaid marks one paid.
 */
package com.mandou.acp.sdk;

import java.util.List;

public interface PayToolCallback {
    void onSuccess(String payTool);

    void onSuccess(List<String> payTools);

    void onFail(String errorKey, String errorMessage, Throwable throwable);
}
