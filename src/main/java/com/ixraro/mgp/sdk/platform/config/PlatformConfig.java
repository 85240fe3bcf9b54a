/*
 * Holds the parsed asset config and serves it through Param, SdkConfig and its own getters, along
 * with device facts from the system. initParam loads the file and swaps in new json, param and
 * sdkConfig objects. attemptUpdateIp fills ip in two steps: the local address first, then the
 * public one.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraro.mgp.sdk.platform.bean.IP;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.Scanner;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 平台配置: the JSON file shipped in assets, plus device facts. Until initParam succeeds every
 * value reads from an empty config, so a failed read leaves "" / false / the default URLs.
 */
public class PlatformConfig {

	private static final String CONFIG_FILE = "mgp_platform_config.json";

	private final Context context;
	/**
	 * This class's getters read json at call time, but Param and SdkConfig keep the object they
	 * were built with, which is why initParam rebuilds both.
	 */
	private JSONObject json = new JSONObject();
	private Param param = new Param(json);
	private SdkConfig sdkConfig = new SdkConfig(json);
	private boolean init;
	private String ip;

	public PlatformConfig(Context context) {
		this.context = context;
	}

	/**
	 * Reads the config file.
	 */
	public void initParam(AbstractReinforcePlugin plugin) throws Exception {
		try (Scanner in = new Scanner(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file. An empty file has no token, and next() throws.
			String text = in.useDelimiter("\\A").next();
			json = new JSONObject(text);
		}
		param = new Param(json);
		// A missing or non-object sdkConfig throws here after json and param are already replaced,
		// so init stays false while param reads the new file.
		sdkConfig = new SdkConfig(json.getJSONObject("sdkConfig"));
		init = true;
	}

	public void initFailed() {
		init = false;
	}

	public boolean isInit() {
		return init;
	}

	public boolean isLog() {
		return json.optBoolean("log");
	}

	public Param getParam() {
		return param;
	}

	public SdkConfig getSdkConfig() {
		return sdkConfig;
	}

	/**
	 * Holds "pluginClass", the plugin classes Core loads by name.
	 */
	public JSONObject getPluginParam() {
		return json;
	}

	public String getGatewayUrl() {
		return json.optString("gatewayUrl", "http://127.0.0.1:18080");
	}

	public String getIpUrl() {
		return json.optString("ipUrl", "http://pv.sohu.com/cityjson?ie=utf-8");
	}

	public String getCosHost() {
		return json.optString("cosHost", "127.0.0.1:18080");
	}

	/**
	 * A random id made on first use and kept in the app's preferences.
	 */
	public String getDeviceId() {
		SharedPreferences sp = context.getSharedPreferences("mgp_platform", Context.MODE_PRIVATE);
		if (!sp.contains("device_id")) {
			// apply updates the in-memory preferences at once and writes to disk later, so the
			// getString below already sees the new id.
			sp.edit().putString("device_id", UUID.randomUUID().toString()).apply();
		}
		return sp.getString("device_id", "");
	}

	public String getAppVersionName() {
		try {
			// versionName can be null when the manifest sets none; any exception gives "" through
			// the catch.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			PlatformLog.e(e);
			return "";
		}
	}

	/**
	 * The public IP from the last lookup, else this device's own address.
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * Takes the local address now and the public one when the IP lookup answers; needs
	 * NetCenter.initialize first.
	 */
	public void attemptUpdateIp() {
		// The local address goes in first, so getIp has a value while the lookup is pending; a
		// failed lookup leaves it in place.
		ip = NetWorkUtils.getLocalIpAddress(context);
		NetCenter.getInstance().requestIp(new OnRequestListener<IP>() {
			@Override
			public void onSuccess(IP result) {
				ip = result.getCip();
			}

			@Override
			public void onFailed(String message) {
				PlatformLog.e("IP lookup failed: " + message);
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
