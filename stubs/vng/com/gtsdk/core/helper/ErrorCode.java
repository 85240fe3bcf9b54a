/*
 * Stand-in for the publisher SDK's ErrorCode (vng.com.gtsdk, not rebuilt): the payment kit's error
 * codes, put before the message the player sees.
 */
package vng.com.gtsdk.core.helper;

public enum ErrorCode {
    NETWORK_ERROR_CODE(-1001),
    ITEM_NOT_FOUND_CODE(-2001),
    PAYMENT_FAIL_CODE(-2002),
    ITEM_IS_VERIFYING_CODE(-2003),
    VERIFY_FAIL_CODE(-2004),
    NOT_REGISTER_ITEM_CODE(-2005);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public String getErrorCodeWithPrefix(String message) {
        return "(" + code + ") " + message;
    }
}
