/*
 * Feature flags and SDK version, read at call time from the sdkConfig object. Until
 * PlatformConfig.initParam succeeds, this wraps an empty object, so every flag is false and
 * versionName is "".
 */
package com.ixraro.mgp.sdk.platform.config;

import org.json.JSONObject;

/**
 * The config's "sdkConfig" block: SDK version and which optional channel features exist; a
 * missing flag reads as false.
 */
public class SdkConfig {

	private final JSONObject json;

	public SdkConfig(JSONObject json) {
		this.json = json;
	}

	public String getVersionName() {
		return json.optString("versionName");
	}

	public boolean isLogout() {
		return json.optBoolean("logout");
	}

	public boolean isSwitchUser() {
		return json.optBoolean("switchUser");
	}

	public boolean isUserCenter() {
		return json.optBoolean("userCenter");
	}

	public boolean isServiceCenter() {
		return json.optBoolean("serviceCenter");
	}

	public boolean isExitDialog() {
		return json.optBoolean("exitDialog");
	}

	/**
	 * 母包 (parent package, not a channel build).
	 */
	public boolean isParent() {
		return json.optBoolean("parent");
	}
}
