/*
 * Finds a process name by scanning the running app processes for a matching pid, and returns null
 * when the list is absent or has no match.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统工具
 */
public class SystemUtils {

	/**
	 * Name of the running process with this pid, or null when it is not found.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The system list may be null, and that case falls through to null.
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
