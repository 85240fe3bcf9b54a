/*
 * Reads and writes the update state in one private preferences file, so it survives restarts.
 * Values read as "" or false until they are set, and every write goes through apply.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The update state kept between runs: the last version and URL, and its cancel/complete flags. */
public class UpdateSpUtil {

	private static SharedPreferences sp(Context context) {
		// Every method opens the same "cymg_update" file, so all keys share one store.
		return context.getSharedPreferences("cymg_update", Context.MODE_PRIVATE);
	}

	public static String getAppVersion(Context context) {
		return sp(context).getString("app_version", "");
	}

	public static void setAppVersion(Context context, String version) {
		// apply writes in the background, so a process killed at once may lose the last value.
		sp(context).edit().putString("app_version", version).apply();
	}

	public static String getAppDownLoadUrl(Context context) {
		return sp(context).getString("download_url", "");
	}

	public static void setAppDownLoadUrl(Context context, String url) {
		sp(context).edit().putString("download_url", url).apply();
	}

	public static boolean isUpdateCanceled(Context context) {
		return sp(context).getBoolean("update_canceled", false);
	}

	public static void setIsUpdateCanceled(Context context, boolean canceled) {
		sp(context).edit().putBoolean("update_canceled", canceled).apply();
	}

	public static boolean isDownloadCompleted(Context context) {
		return sp(context).getBoolean("download_completed", false);
	}

	public static void setIsDownloadCompleted(Context context, boolean completed) {
		sp(context).edit().putBoolean("download_completed", completed).apply();
	}
}
