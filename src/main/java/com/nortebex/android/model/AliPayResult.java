package com.nortebex.android.model;

/**
 * Alipay's answer, "resultStatus={9000};memo={...};result={...}". The status is what stands inside
 * the braces after "resultStatus="; without it the status reads as null.
 */
public class AliPayResult {
    private static final String KEY_STATUS = "resultStatus={";
    private String resultStatus;

    public AliPayResult(String rawResult) {
        int start = rawResult == null ? -1 : rawResult.indexOf(KEY_STATUS);
        if (start >= 0) {
            start += KEY_STATUS.length();
            int end = rawResult.indexOf('}', start);
            if (end >= 0) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
