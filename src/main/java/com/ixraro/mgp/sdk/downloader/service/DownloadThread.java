package com.ixraro.mgp.sdk.downloader.service;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one byte range of a file into a shared temp file, resuming after compeleteSize bytes
 * already written.
 */
public class DownloadThread extends Thread {
	
	Logger mLogger = new Logger(DownloadThread.class.getSimpleName());
	
	private static final int BUFFER_SIZE = 1024 * 4; //4k缓冲区
	private Context mContext;
	private DownloadAppInfo mAppInfo;
	private String path;
	private DownloadInnerListener mInnerListener;
	private DBDao mDao;
	
	private int mThreadId = -1;
	private int startPos = -1;
	private int endPos = -1;
	/**已经下载完成的长度*/
	private int compeleteSize = 0;
	/**线程的下载状态*/
	private int mDownloadState = 0;
	/**线程是否完成了下载任务*/
	private boolean mIsComepleted = false;
	/**线程是否已进入下载通道*/
	private boolean isThreadDownloaded = false;
	/**下载临时文件*/
	private File localfile;
	
	public boolean isIsComepleted() {
		return mIsComepleted;
	}
	
	/**
	 * Synchronized so a pause state set from another thread is seen by the read loop in run.
	 */
	public synchronized void setDownloadState(int state) {
		mDownloadState = state;	
	}
	
	public synchronized int getDownloadState() {
		return mDownloadState;
	}

	public DownloadThread(Context context, DownloadThreadInfo downloadThreadInfo, DownloadAppInfo appInfo, File randomFile,
			DBDao dao, DownloadInnerListener innerListener) {
		this.path = downloadThreadInfo.getUrl();
		this.mContext = context;
		this.localfile = randomFile;
		this.mInnerListener = innerListener;
		this.mThreadId = downloadThreadInfo.getThreadId();
		this.startPos = downloadThreadInfo.getStartPos();
		this.endPos = downloadThreadInfo.getEndPos();
		this.compeleteSize = downloadThreadInfo.getCompeleteSize();
		this.mDao = dao;
		this.mAppInfo = appInfo;
	}

	@Override
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile randomfile = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(8 * 1000);
			conn.setRequestMethod("GET");
			// 设置下载的数据的范围
			conn.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);
			int responseCode = conn.getResponseCode();
			// A server that ignores the Range header sends the whole file from its first byte.
			if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + responseCode);
			}
			
			// Set once the server has answered with the range; from here on an exception is
			// reported as a pause, before it as a failure.
			isThreadDownloaded = true;
			
			System.out.println("responseCode:" + responseCode);
			bis = new BufferedInputStream(conn.getInputStream());

			randomfile = new RandomAccessFile(localfile, "rwd");
			
			// Seek to the same offset the Range header asked for, so received bytes land at their
			// place in the file.
			randomfile.seek(startPos + compeleteSize);
			byte[] buf = new byte[BUFFER_SIZE];
			int len = 0;
			
			
			if(compeleteSize == 0 && mInnerListener != null) {
				if(mInnerListener != null) {
					mLogger.infoLog("线程: " + mThreadId + " #下载开始#");
					mInnerListener.onDownloadStart(mAppInfo);
				}
			}
			
			// Ends when the offset reaches endPos; a stream that ends first throws. Pause is checked
			// before each read, so it takes effect within one 4 KB buffer.
			while (startPos + compeleteSize < endPos) {
				
				// 状态3：暂停
				if(getDownloadState() == 3) {
					bis.close();
					randomfile.close();
					mLogger.infoLog("线程: " + mThreadId + " #下载暂停#");
					if(mInnerListener != null) {
						mInnerListener.onDownloadPaused(mAppInfo);
					}
					return;
				}
				if ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
					randomfile.write(buf, 0, len);
					// 累计整个文件下载得到的长度
					compeleteSize += len;
					if(mInnerListener != null) {
						mInnerListener.onDownloading(mAppInfo, compeleteSize);
					}
					mLogger.infoLog("线程: " + mThreadId + " #下载中...#");
				} else {
					// The stream ended short of the range: a pause, resumed from compeleteSize.
					throw new IOException("stream ended at " + (startPos + compeleteSize) + " of " + endPos);
				}
			}
			// Reached when the range is filled; success is reported only when a listener is set,
			// and only by the thread that ends last with every range filled.
			if(mInnerListener != null) {
				mIsComepleted = true;
				mLogger.debugLog("线程：" + mThreadId + "#下载成功！#");
				if(mInnerListener.onThreadCompleted() && renameFile()) {
					mInnerListener.onDownloadSuccess(mAppInfo);
				}
			}
		} catch (Exception e) {
			if(mInnerListener != null) {
				if(isThreadDownloaded) {
					mLogger.errorLog("线程：" + mThreadId + " #下载暂停#，原因：" + e.getMessage());
					mInnerListener.onDownloadPaused(mAppInfo);
				} else {
					mLogger.errorLog("线程：" + mThreadId + " #下载失败#，原因：" + e.getMessage());
					mInnerListener.onDownloadFailed(mAppInfo, e.getMessage());
				}
				mIsComepleted = false;
			}
			e.printStackTrace();
		}finally{
			// Runs on every exit, pause included, so the saved compeleteSize is where the next
			// thread resumes.
			try {
				mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, path);
				if(bis != null) {
					bis.close();
				}
				if(randomfile != null) {
					randomfile.close();
				}
				if(conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Strips UNFINISHED_SUFFIX and drops this URL's thread records; returns true in every case.
	 */
	private boolean renameFile() {
		// 下载完成后,去掉临时文件的后缀
		String destFilePath = localfile.getAbsolutePath();
		if (destFilePath.endsWith(DownloadConstants.UNFINISHED_SUFFIX)) {
			destFilePath = destFilePath.substring(0, destFilePath.length()
					- DownloadConstants.UNFINISHED_SUFFIX.length());
			File destFile = new File(destFilePath);
			localfile.renameTo(destFile);
			mLogger.debugLog("下载完成，把xx.temp文件重命名去掉后缀");
			
			mDao.delDownloadThreadInfoByUrl(path);
		}
		return true;
	}
}
