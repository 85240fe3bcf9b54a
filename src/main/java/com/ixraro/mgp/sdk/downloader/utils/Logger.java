/*
 * Thin wrapper that sends info, debug and error messages to android.util.Log under the tag given
 * at construction.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.util.Log;

/** Log with a fixed tag. */
public class Logger {

	private String mTag;

	public Logger(String tag) {
		mTag = tag;
	}

	public void infoLog(String msg) {
		Log.i(mTag, msg);
	}

	public void debugLog(String msg) {
		Log.d(mTag, msg);
	}

	public void errorLog(String msg) {
		Log.e(mTag, msg);
	}
}
