/*
 * Starts a DownloadTask for the bundle's package, or waits paused when the player cancelled an
 * earlier download. The task reports back through the DownloadListener methods, which update the
 * status, the progress and the OK button's label on the UI thread. The OK button's action follows
 * the info's download status: install, pause, or a new start. The install runs on its own once the
 * download succeeds.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.service.DownloadTask;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

import java.io.File;

/**
 * Downloads the package with its progress: pause and continue (or retry after a failure), cancel,
 * and the install intent once the download is complete.
 */
public class CYMGUpdateDownloadDialog extends CYMGUpdateBaseDialog implements DownloadListener {

	private DBDao mDao;
	/**
	 * Null until the first start; each start, continue or retry makes a new task.
	 */
	private DownloadTask mTask;
	private ProgressBar mProgressBar;

	/**
	 * The bundle must not be null, since its flag is read directly.
	 */
	public CYMGUpdateDownloadDialog(Context context, Bundle bundle) {
		super(context, "cymg_update_dialog", bundle);
		mDao = new DBDao(context);
		mProgressBar = (ProgressBar) find("cymg_update_progress");
		mProgressBar.setVisibility(View.VISIBLE);
		find("cymg_update_status").setVisibility(View.VISIBLE);
		setText("cymg_update_cancel_btn", string("cymg_update_cancel"));
		// A download the player cancelled before waits, paused, until the player continues it.
		if (bundle.getBoolean("isPreDownloadCanceled"))
			onDownloadPaused(mAppInfo);
		else
			start();
	}

	private void start() {
		setText("cymg_update_ok_btn", string("cymg_update_pause"));
		setText("cymg_update_status", string("cymg_update_connecting"));
		mTask = new DownloadTask(mActivity, mAppInfo, mDao, this);
		mTask.start();
	}

	/** 暂停下载 */
	public void onPuase() {
		if (mTask != null)
			mTask.pause();
	}

	@Override
	protected void onOk() {
		// Status 4 installs, status 2 pauses, and any other status starts a new task.
		if (mAppInfo.getDownloadStatus() == 4)
			install();
		else if (mAppInfo.getDownloadStatus() == 2)
			onPuase();
		else
			start();
	}

	@Override
	protected void leave() {
		// The cancel is recorded on Update and the download paused before the base class
		// dismisses, and it finishes the Activity when forced.
		Update.getInstance().setDownloadCancled(true);
		onPuase();
		super.leave();
	}

	private void show(String status, String button) {
		// Posted to the UI thread so the listener callbacks may call it from any thread.
		mActivity.runOnUiThread(() -> {
			setText("cymg_update_status", status);
			setText("cymg_update_ok_btn", string(button));
		});
	}

	private void install() {
		File file = new File(new StorageUtil(mActivity, mAppInfo, this).getFilePath(mActivity, mAppInfo));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority is the package name plus ".provider", which must match a FileProvider
		// declared for the app, or getUriForFile throws.
		intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", file),
				"application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI; the new-task flag starts it
		// outside the dialog's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mActivity.startActivity(intent);
	}

	@Override
	public void onDownloadStart(DownloadAppInfo appInfo) {
		Update.getInstance().setDownloaded(true);
	}

	@Override
	public void onDownloading(DownloadAppInfo appInfo, int downloadedSize) {
		// The long multiply avoids int overflow: 30,000,000 bytes times 100 exceeds the int range,
		// while 52,428,800 of 104,857,600 gives 50. The app size must not be 0.
		int percent = (int) (downloadedSize * 100L / appInfo.getApp_size());
		mActivity.runOnUiThread(() -> {
			mProgressBar.setProgress(percent);
			setText("cymg_update_status", string("cymg_update_downloading", percent));
		});
	}

	@Override
	public void onDownloadPaused(DownloadAppInfo appInfo) {
		show(string("cymg_update_paused"), "cymg_update_continue");
	}

	@Override
	public void onDownloadFailed(DownloadAppInfo appInfo, String reason) {
		show(string("cymg_update_failed", reason), "cymg_update_retry");
	}

	@Override
	public void onDownloadSuccess(DownloadAppInfo appInfo) {
		// Saved so a later run can see the package is already complete.
		UpdateSpUtil.setIsDownloadCompleted(mActivity, true);
		show(string("cymg_update_completed"), "cymg_update_install");
		// Sets full progress and opens the installer without waiting for a tap.
		mActivity.runOnUiThread(() -> {
			mProgressBar.setProgress(100);
			install();
		});
	}
}
