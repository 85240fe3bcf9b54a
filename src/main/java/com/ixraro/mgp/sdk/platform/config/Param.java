/*
 * Read-only view of the config's top-level keys; each getter reads the wrapped object at call
 * time. PlatformConfig replaces the whole Param after loading the file, so an older Param keeps
 * reading the empty object it was built with.
 */
package com.ixraro.mgp.sdk.platform.config;

import org.json.JSONObject;

/**
 * The channel and app keys of the shipped config; a missing key reads as "".
 */
public class Param {

	private final JSONObject json;

	public Param(JSONObject json) {
		this.json = json;
	}

	public String getChannelId() {
		return json.optString("channelId");
	}

	public String getCmbiChannelId() {
		return json.optString("cmbiChannelId");
	}

	public String getAppKey() {
		return json.optString("appKey");
	}

	public String getAppSecret() {
		return json.optString("appSecret");
	}

	public String getMode() {
		return json.optString("mode");
	}

	/**
	 * The whole config, for channel keys such as "appid".
	 */
	public JSONObject getJson() {
		return json;
	}
}
