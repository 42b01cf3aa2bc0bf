/*
 * Stand-in for the ACP payment SDK (com.mandou.acp.sdk: WeChat Pay / Alipay), which is not served.
 * Only the members the app calls. No money moves: every order stays unpaid; only a test's own
 * call to AcpClient.setPaid marks one paid.
 */
package com.mandou.acp.sdk;

public interface ErrorHandler {
    void onError(String errorCode, String errorMessage, Throwable throwable);
}
