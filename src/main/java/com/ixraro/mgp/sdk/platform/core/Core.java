/*
 * Application-level entry that creates the plugin dispatcher, loads the configured plugins and
 * exposes game, lifecycle and config interfaces. attachBaseContext must run first, since it
 * creates the dispatcher and game info that onAppCreate and onTerminate use. onAppCreate does its
 * setup only in the main process: it starts the reinforce plugin, builds the config and the three
 * interface objects, reads parameters, creates plugin classes by name, initialises them and then
 * the network layer. Until that completes, the three getters return null.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.api.AppInterfaces;
import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;

import org.json.JSONArray;

/**
 * 该类为核心接入类
 */
public class Core implements AppInterfaces {

	private GameInterface gameInterface;
	private LifecycleInterface lifecycleInterface;
	private ConfigInterface configInterface;

	private Application mApplication;
	private PluginDispatcher mDispatcher;
	private GameInfo mGameInfo;
	private PlatformConfig mConfig;

	@Override
	public void attachBaseContext(Context base) {
		PlatformLog.dd("attachBaseContext() -> Start");
		mDispatcher = new PluginDispatcher(base);
		// Game info is kept if already present, while the dispatcher is replaced on every call.
		if (mGameInfo == null) {
			mGameInfo = new GameInfo();
		}
		mDispatcher.attachBaseContext(base);
		PlatformLog.dd("attachBaseContext() -> Complete");
	}

	@Override
	public void onAppCreate(Application application) {

		mApplication = application;

		// 判断是否是application进程，有些插件会开启多进程(:****)
		String currentProcessName = SystemUtils.getProcessName(mApplication, android.os.Process.myPid());
		// Plugins may start extra processes that also run this; a null process name skips setup
		// silently and a non-main name only logs an error.
		if (null != currentProcessName) {
			// 开启多进程后在，默认开启两次的解决
			PlatformLog.dd("onAppCreate() -> Start");
			if (currentProcessName.equals(mApplication.getPackageName())) {
				// 启动加固组件
				AbstractReinforcePlugin plugin = mDispatcher.getReinforcePlugin();
				// The reinforce plugin starts before resources, config and any other plugin.
				if (plugin != null) {
					plugin.initReinforce(application);
				}
				ResourcesUtil.init(mApplication);
				mConfig = new PlatformConfig(application);

				gameInterface = new GameImpl(application, mConfig, mGameInfo, mDispatcher);
				lifecycleInterface = new LifecycleImpl(mDispatcher);
				configInterface = new ConfigImpl(mConfig);
				// A parameter failure is logged and recorded through initFailed, but the rest of
				// startup still runs.
				try {
					mConfig.initParam(mDispatcher.getReinforcePlugin());
					PlatformLog.setDebugLog(mConfig.isLog());
				} catch (Exception e) {
					PlatformLog.ee(e);
					PlatformLog.ee("初始化参数失败");
					mConfig.initFailed();
				}
				try {
					// A missing or malformed pluginClass array skips the whole list, but startup
					// continues.
					JSONArray plugins = mConfig.getPluginParam().getJSONArray("pluginClass");
					for (int i = 0; i < plugins.length(); i++) {
						String pluginClass = plugins.getString(i);
						// This class name is skipped in the list; the reinforce plugin is handled
						// through getReinforcePlugin above.
						if ("com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin".equals(pluginClass)) {
							continue;
						}

						// Each class needs a public no-arg constructor. A bad entry is logged and
						// skipped; the plugins after it still load.
						try {
							AbstractBase p = (AbstractBase) Class.forName(pluginClass).newInstance();
							mDispatcher.addPlugin(p);
						} catch (Exception e) {
							PlatformLog.ee(e);
							PlatformLog.ee("插件加载失败：" + pluginClass);
						}
					}
				} catch (Exception e) {
					PlatformLog.ee(e);
				}
				// 插件初始化
				mDispatcher.onAppCreate(application, mConfig, mGameInfo);

				// 联网
				NetCenter.getInstance().initialize(application, mConfig);
				// Runs after the dispatcher's onAppCreate and NetCenter's initialisation with this
				// config, in that order.
				mConfig.attemptUpdateIp();

				PlatformLog.dd("onAppCreate() -> Complete");
			} else {
				Log.e(mApplication.getPackageName(), "Current Process is not Application Main Process");
			}
		}
	}

	@Override
	public void onTerminate() {
		PlatformLog.dd("onTerminate() -> Start");
		// Needs attachBaseContext to have created the dispatcher.
		mDispatcher.onTerminate();
		PlatformLog.dd("onTerminate() -> Complete");
	}

	/**
	 * Null until onAppCreate has run in the main process; the other two getters behave the same.
	 */
	public GameInterface getGameInterface() {
		return gameInterface;
	}

	public ConfigInterface getConfigInterface() {
		return configInterface;
	}

	public LifecycleInterface getLifecycleInterface() {
		return lifecycleInterface;
	}
}
