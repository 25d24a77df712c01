/*
 * An immutable error code and message that ad adapters pass to the app's onAdFailedToLoad,
 * separate from the SDK's TaErrorCode.
 */
package com.tornetra.common.bean;

public class TAdErrorCode {
    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
