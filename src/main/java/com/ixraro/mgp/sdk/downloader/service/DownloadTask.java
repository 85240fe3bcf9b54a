/*
 * run probes the size, sets up or reloads the ranges, then starts one DownloadThread per unfilled
 * range, each wrapped in a Range listener. The Ranges share this task's lock: they sum progress
 * into mDownloaded and send every thread's end to ended, which counts down mRunning. pause() may
 * come from any thread, before or after the ranges start.
 */
package com.ixraro.mgp.sdk.downloader.service;

import android.app.Activity;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one package: asks its size, checks the storage, splits the file into ranges (or reads
 * the saved ones back to resume) and runs a DownloadThread per unfilled range into the temp file.
 * Reports to the listener once: success when every range is filled, else pause or failure when the
 * last thread ends.
 */
public class DownloadTask extends Thread {

	/**
	 * Number of ranges for a fresh download only; a resumed download keeps the split its saved
	 * rows hold.
	 */
	private static final int THREAD_COUNT = 3;

	private Activity mActivity;
	private DownloadAppInfo mAppInfo;
	private DBDao mDao;
	private DownloadListener mListener;
	/**
	 * Filled and started only inside run's synchronized block, so pause sees either no threads or
	 * all of them.
	 */
	private List<DownloadThread> mThreads = new ArrayList<>();
	/**
	 * Also checked by run, so a pause that arrives before the threads start still ends in
	 * onDownloadPaused.
	 */
	private boolean mPaused;
	private int mRunning; // 未结束的线程数
	private boolean mStopped; // 有线程未填满其区间就结束了
	private String mError;
	private int mDownloaded; // 整个文件已下载的字节数

	public DownloadTask(Activity activity, DownloadAppInfo appInfo, DBDao dao, DownloadListener listener) {
		mActivity = activity;
		mAppInfo = appInfo;
		mDao = dao;
		mListener = listener;
		appInfo.setDownloadStatus(2);
	}

	@Override
	public void run() {
		String url = mAppInfo.getDownload_url();
		List<DownloadThreadInfo> infos;
		File tempFile;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8 * 1000);
			conn.setRequestProperty("Range", "bytes=0-0"); // 只取一个字节，文件大小见 Content-Range
			int responseCode = conn.getResponseCode();
			String contentRange = conn.getHeaderField("Content-Range");
			conn.disconnect();
			// A server that ignores Range answers 200 and fails here, as does a 206 without
			// Content-Range.
			if (responseCode != HttpURLConnection.HTTP_PARTIAL || contentRange == null)
				throw new IOException("HTTP " + responseCode);
			// Content-Range looks like "bytes 0-0/5000", so the text after the last slash is the
			// total, 5000. A non-numeric total throws NumberFormatException into the catch below.
			mAppInfo.setApp_size(Integer.parseInt(contentRange.substring(contentRange.lastIndexOf('/') + 1)));

			StorageUtil storage = new StorageUtil(mActivity, mAppInfo, mListener);
			if (!storage.isEnvironmentAllow())
				return;
			File file = new File(storage.getFilePath(mActivity, mAppInfo));
			if (file.length() == mAppInfo.getApp_size()) { // 已下载完成
				mAppInfo.setDownloadStatus(4);
				mListener.onDownloadSuccess(mAppInfo);
				return;
			}
			tempFile = new File(file.getPath() + DownloadConstants.UNFINISHED_SUFFIX);
			infos = mDao.getDownloadThreadInfos(url);
			// Saved ranges are reused only while the temp file still exists. If either the rows or
			// the file are gone, the rows are dropped and the split starts again from zero.
			if (infos.isEmpty() || !tempFile.exists()) {
				mDao.delDownloadThreadInfoByUrl(url);
				infos.clear();
				int size = mAppInfo.getApp_size();
				// Example: size 10 gives 10/3 = 3 and ranges [0,3), [3,6), [6,10); the last range
				// takes the remainder.
				for (int i = 0; i < THREAD_COUNT; i++)
					infos.add(new DownloadThreadInfo(i, size / THREAD_COUNT * i,
							i == THREAD_COUNT - 1 ? size : size / THREAD_COUNT * (i + 1), 0, url));
				mDao.saveDownloadThreadInfos(infos);
				RandomAccessFile randomFile = new RandomAccessFile(tempFile, "rwd");
				randomFile.setLength(size);
				randomFile.close();
			}
		} catch (Exception e) {
			mAppInfo.setDownloadStatus(8);
			mListener.onDownloadFailed(mAppInfo, e.getMessage());
			return;
		}
		synchronized (this) {
			if (mPaused) {
				mAppInfo.setDownloadStatus(3);
				mListener.onDownloadPaused(mAppInfo);
				return;
			}
			for (DownloadThreadInfo info : infos) {
				Range range = new Range(info);
				// mDownloaded starts from the bytes already filled in every range, finished ones
				// included, so progress resumes from the saved total.
				mDownloaded += range.filled();
				if (range.filled() < range.mLength)
					mThreads.add(new DownloadThread(mActivity, info, mAppInfo, tempFile, mDao, range));
			}
			// mRunning is set before any thread starts, so an early thread's ended call cannot
			// reach zero while others are still to start.
			mRunning = mThreads.size();
			for (DownloadThread thread : mThreads)
				thread.start();
		}
	}

	/** Pauses the download; the threads stop within one buffer and save their progress. */
	public synchronized void pause() {
		mPaused = true;
		for (DownloadThread thread : mThreads)
			thread.setDownloadState(3);
	}

	/** A thread ended, its range filled or not; the last one reports pause or failure. */
	private synchronized boolean ended(boolean filled, String error) {
		// mStopped stays set once raised: one unfilled range makes the whole download end as
		// paused or failed.
		mStopped |= !filled;
		if (error != null)
			mError = error;
		if (--mRunning > 0)
			return false;
		if (!mStopped)
			return true;
		// Example: one thread failed with "timeout" and two paused. The last call sees mStopped
		// and mError set, so it sets status 8 and calls onDownloadFailed with "timeout".
		mAppInfo.setDownloadStatus(mError == null ? 3 : 8);
		if (mError == null)
			mListener.onDownloadPaused(mAppInfo);
		else
			mListener.onDownloadFailed(mAppInfo, mError);
		return false;
	}

	/** Listens to the thread of one range and adds its progress to the whole file's. */
	private class Range implements DownloadInnerListener {

		private int mLength;
		private int mSize;

		Range(DownloadThreadInfo info) {
			mLength = info.getEndPos() - info.getStartPos();
			mSize = info.getCompeleteSize();
		}

		int filled() {
			// The thread asks for one byte past its range, so its count can run over: a range of
			// length 3 with 4 bytes written counts as 3.
			return Math.min(mSize, mLength);
		}

		@Override
		public void onDownloadStart(DownloadAppInfo appInfo) {
			mListener.onDownloadStart(appInfo);
		}

		@Override
		public void onDownloading(DownloadAppInfo appInfo, int compeleteSize) {
			int downloaded;
			synchronized (DownloadTask.this) {
				// Swaps this range's old share for its new one in the shared total: a total of 5,
				// old share 2 and new share 3 give 6. The listener is then called outside the lock
				// with that value.
				mDownloaded -= filled();
				mSize = compeleteSize;
				downloaded = mDownloaded += filled();
			}
			mListener.onDownloading(appInfo, downloaded);
		}

		@Override
		public void onDownloadPaused(DownloadAppInfo appInfo) {
			ended(false, null);
		}

		@Override
		public void onDownloadFailed(DownloadAppInfo appInfo, String reason) {
			// String.valueOf turns a null reason into "null", so a failure without a message still
			// counts as an error, not a pause.
			ended(false, String.valueOf(reason));
		}

		@Override
		public boolean onThreadCompleted() {
			return ended(filled() == mLength, null);
		}

		@Override
		public void onDownloadSuccess(DownloadAppInfo appInfo) {
			mAppInfo.setDownloadStatus(4);
			mListener.onDownloadSuccess(appInfo);
		}
	}
}
