/*
 * Answers ConfigInterface by asking PlatformConfig on every call. It holds the config rather than
 * its Param, so its answers follow initParam replacing Param after this object is built.
 */
package com.ixraro.mgp.sdk.platform.core;

import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 配置接口实现, reading from the PlatformConfig built by Core.
 */
public class ConfigImpl implements ConfigInterface {

	private final PlatformConfig config;

	public ConfigImpl(PlatformConfig config) {
		this.config = config;
	}

	@Override
	public String mode() {
		return config.getParam().getMode();
	}

	@Override
	public String channelId() {
		return config.getParam().getChannelId();
	}

	@Override
	public String cosHost() {
		return config.getCosHost();
	}
}
