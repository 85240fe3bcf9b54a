/*
 * Each feature carries a fixed code, so reordering the constants changes ordinal() but not the
 * codes.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * Optional channel features the game can ask about through apiAvailable, by constant or by code.
 */
public enum ApiCode {
    USER_CENTER(1),
    EXIT(2),
    LOGOUT(3),
    SERVICE_CENTER(4),
    SWITCH_USER(5);

    private final int code;

    ApiCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
