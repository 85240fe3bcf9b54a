/*
 * Static debug switch for the upload helper's log. It is off until setDebug turns it on, and the
 * setting applies to every caller.
 */
package com.zenlanor.csvsdk.log;

import android.util.Log;

/**
 * Log of the upload helper: its lines appear only while debug is on.
 */
public class NpLog {

	private static final String TAG = "NpLog";
	private static boolean debug;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String msg) {
		if (debug) Log.d(TAG, msg);
	}
}
