/*
 * Immutable record of one range as stored in DBDao's download_info table, where rows are matched
 * by threadId and url. It has no setters, so later progress goes to the table through
 * DBDao.updateDownloadThreadInfo. A new object holds that progress only after
 * getDownloadThreadInfos reads the rows again.
 */
package com.ixraro.mgp.sdk.downloader.bean;

/**
 * One thread's range of the file, [startPos, endPos): endPos is where the next range starts (the
 * file size for the last one), and compeleteSize the bytes of it already written. DownloadThread
 * asks for bytes startPos + compeleteSize to endPos, one past the range (the server cuts the last
 * one at the end of the file), and its loop stops once the range is filled.
 */
public class DownloadThreadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;

	public DownloadThreadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
