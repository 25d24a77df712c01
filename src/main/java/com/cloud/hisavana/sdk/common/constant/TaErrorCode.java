/*
 * An immutable pair of error code and message that the SDK hands to its listeners when a request
 * or download fails.
 */
package com.cloud.hisavana.sdk.common.constant;

public class TaErrorCode {

    /** A request or download that failed: an I/O error, an HTTP error or an unreadable answer. */
    public static final int NETWORK_ERROR = 100;
    /** The ad server had no ad for the placement. */
    public static final int NO_FILL = 204;

    /**
     * The constructor takes any int, so it need not be one of the constants above.
     */
    private final int errorCode;
    private final String errorMessage;

    public TaErrorCode(int errorCode, String errorMessage) {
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
