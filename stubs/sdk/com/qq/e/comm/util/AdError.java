/*
 * Stand-in for the GDT (Tencent) ads SDK (com.qq.e), which no registry here serves: an ad service
 * is not rebuilt, so there are never ads to show and every request answers onNoAD.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
