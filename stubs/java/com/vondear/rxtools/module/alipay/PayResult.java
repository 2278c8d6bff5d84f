/*
 * Stand-in for RxTools 1.x (com.vondear.rxtools, not served): reads the map that Alipay's PayTask.payV2 returns.
 */
package com.vondear.rxtools.module.alipay;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
