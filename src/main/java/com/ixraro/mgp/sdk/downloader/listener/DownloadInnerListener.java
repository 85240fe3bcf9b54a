package com.ixraro.mgp.sdk.downloader.listener;

/**
 * A DownloadThread's events for its own range; onDownloading gets the bytes of that range written
 * so far.
 */
public interface DownloadInnerListener extends DownloadListener {

	/** Called when the thread's loop ends; true once every range of the file is filled. */
	boolean onThreadCompleted();
}
