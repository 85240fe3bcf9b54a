/*
 * Callbacks the downloader makes to its user. DownloadTask sets the DownloadAppInfo status first:
 * 3 before onDownloadPaused, 8 before onDownloadFailed and 4 before onDownloadSuccess, so a
 * listener can read it there.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;

/** Download events, called on the download threads. */
public interface DownloadListener {

	void onDownloadStart(DownloadAppInfo appInfo);

	/** downloadedSize: bytes of the whole file written so far. */
	void onDownloading(DownloadAppInfo appInfo, int downloadedSize);

	void onDownloadPaused(DownloadAppInfo appInfo);

	void onDownloadFailed(DownloadAppInfo appInfo, String reason);

	void onDownloadSuccess(DownloadAppInfo appInfo);
}
