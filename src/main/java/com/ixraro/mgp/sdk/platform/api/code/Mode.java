/*
 * The two run modes; the config stores the constant's name as text.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * Run mode; the config's "mode" holds one of these names.
 */
public enum Mode {
    DEBUG,
    RELEASE
}
