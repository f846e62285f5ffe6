/*
 * Wraps the raw map returned by an Alipay payV2 call, keeping only the resultStatus, result and
 * memo entries. The constants are status codes to compare against getResultStatus().
 */
package com.gartelix.alipay;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    public static final String SUCCESS = "9000";
    private String resultStatus;
    private String memo;
    private String result;
    public static final String WAIT_CONFIRM = "8000";
    public static final String CANCEL = "6001";
    public static final String NET_ERROR = "6002";

    public PayResult(Map<String, String> rawResult) {
        // With a null map, all three fields stay null and toString prints them as null.
        if (rawResult == null) {
            return;
        }

        // Keys other than the three known ones are ignored, and a missing key leaves its field
        // null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }


}
