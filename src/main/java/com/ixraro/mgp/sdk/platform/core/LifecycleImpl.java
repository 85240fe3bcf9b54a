/*
 * Forwards each Activity lifecycle, result, permission, configuration, intent and saved-state
 * callback to the shared plugin dispatcher, logging a start and a complete line around every call.
 * It keeps no state beyond the dispatcher, so plugins only see an event when the game calls the
 * matching method from its Activity.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

/**
 * 生命周期实现类,Api对我方生命周期函数的间接调用
 */
public class LifecycleImpl implements LifecycleInterface {

	/**
	 * Set once in the constructor; Core passes the same dispatcher it loads plugins into, so each
	 * call here reaches those plugins.
	 */
	private final PluginDispatcher dispatcher;

	public LifecycleImpl(PluginDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		PlatformLog.dd("onCreate() -> Start");
		// Only onCreate passes the Activity on; the other forwards here carry none.
		dispatcher.onCreate(activity, savedInstanceState);
		PlatformLog.dd("onCreate() -> Complete");
	}

	@Override
	public void onStart() {
		PlatformLog.dd("onStart() -> Start");
		dispatcher.onStart();
		PlatformLog.dd("onStart() -> Complete");
	}

	@Override
	public void onRestart() {
		PlatformLog.dd("onRestart() -> Start");
		dispatcher.onRestart();
		PlatformLog.dd("onRestart() -> Complete");
	}

	@Override
	public void onResume() {
		PlatformLog.dd("onResume() -> Start");
		dispatcher.onResume();
		PlatformLog.dd("onResume() -> Complete");
	}

	@Override
	public void onPause() {
		PlatformLog.dd("onPause() -> Start");
		dispatcher.onPause();
		PlatformLog.dd("onPause() -> Complete");
	}

	@Override
	public void onStop() {
		PlatformLog.dd("onStop() -> Start");
		dispatcher.onStop();
		PlatformLog.dd("onStop() -> Complete");
	}

	@Override
	public void onDestroy() {
		PlatformLog.dd("onDestroy() -> Start");
		dispatcher.onDestroy();
		PlatformLog.dd("onDestroy() -> Complete");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlatformLog.dd("onActivityResult() -> Start");
		// Request code, result code and Intent go through unchanged; routing by request code is
		// left to the dispatcher.
		dispatcher.onActivityResult(requestCode, resultCode, data);
		PlatformLog.dd("onActivityResult() -> Complete");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PlatformLog.dd("onRequestPermissionsResult() -> Start");
		// The permission and grant arrays are passed as the same references the Activity received.
		dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PlatformLog.dd("onRequestPermissionsResult() -> Complete");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		PlatformLog.dd("onConfigurationChanged() -> Start");
		dispatcher.onConfigurationChanged(newConfig);
		PlatformLog.dd("onConfigurationChanged() -> Complete");
	}

	@Override
	public void onNewIntent(Intent intent) {
		PlatformLog.dd("onNewIntent() -> Start");
		dispatcher.onNewIntent(intent);
		PlatformLog.dd("onNewIntent() -> Complete");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		PlatformLog.dd("onSaveInstanceState() -> Start");
		// Plugins write into the same outState Bundle that the Activity saves.
		dispatcher.onSaveInstanceState(outState);
		PlatformLog.dd("onSaveInstanceState() -> Complete");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		PlatformLog.dd("onRestoreInstanceState() -> Start");
		dispatcher.onRestoreInstanceState(savedInstanceState);
		PlatformLog.dd("onRestoreInstanceState() -> Complete");
	}
}
