/*
 * Writes logs under one tag through a single static switch, which is off until setDebugLog is
 * called. The gated methods check it on every call, while dd and ee bypass it.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.util.Log;

/**
 * 平台日志: d and e write only while the config's log flag is on; dd and ee (flow start/end and
 * hard errors) always write.
 */
public class PlatformLog {

	private static final String TAG = "MGP_Platform";
	/**
	 * Static and shared by every caller; false by default, so gated logs stay silent until the
	 * config turns it on.
	 */
	private static boolean debugLog;

	public static void setDebugLog(boolean debug) {
		debugLog = debug;
	}

	public static void d(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (debugLog) {
			Log.e(tag, msg);
		}
	}

	public static void e(Throwable e) {
		if (debugLog) {
			// The message is empty; the stack trace carries the detail.
			Log.e(TAG, "", e);
		}
	}

	public static void dd(String msg) {
		Log.d(TAG, msg);
	}

	public static void ee(String msg) {
		Log.e(TAG, msg);
	}

	public static void ee(Throwable e) {
		Log.e(TAG, "", e);
	}
}
