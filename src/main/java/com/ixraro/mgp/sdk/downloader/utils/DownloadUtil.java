/*
 * Static helpers for network state and folders. Both network checks read the active network and
 * treat a missing one as not connected.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class DownloadUtil {

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void mkdir(String path) {
		// mkdirs also creates missing parent folders; its boolean result is not passed on.
		new File(path).mkdirs();
	}
}
