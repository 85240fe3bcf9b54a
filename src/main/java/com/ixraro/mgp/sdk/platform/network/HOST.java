/*
 * Builds gateway URLs by plain concatenation; no slash is added, so the path must carry its own
 * leading one.
 */
package com.ixraro.mgp.sdk.platform.network;

import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 平台服务地址
 */
public class HOST {

    /**
     * The config's gateway URL followed by the path.
     */
    public static String gateway(PlatformConfig config, String path) {
        return config.getGatewayUrl() + path;
    }
}
