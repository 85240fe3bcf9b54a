package com.ixraro.mgp.sdk.platform.api.code;

/**
 * Gives each sharing platform a fixed integer code: Facebook 8001, Zalo 8002.
 */
public enum SharedCode {
    FACEBOOK_PLATFORM(8001),
    ZALO_PLATFORM(8002);
    int code;
    SharedCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
