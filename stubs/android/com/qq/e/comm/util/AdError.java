/*
 * Stand-in for Tencent GDT ads' AdError (com.qq.e.comm.util), which no package registry serves.
 * Written from this project's callers: an error code and message handed to ad listeners.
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
