/*
 * Read-only config answers. ConfigImpl fetches each one from PlatformConfig at call time, so mode
 * and channelId come back as "" when their key is missing.
 */
package com.ixraro.mgp.sdk.platform.api;

/**
 * Read-only view of the shipped platform config.
 */
public interface ConfigInterface {

    /**
     * The configured mode, a {@link com.ixraro.mgp.sdk.platform.api.code.Mode} name.
     */
    String mode();

    String channelId();

    /**
     * Host (and port) of the object store uploads go to.
     */
    String cosHost();
}
