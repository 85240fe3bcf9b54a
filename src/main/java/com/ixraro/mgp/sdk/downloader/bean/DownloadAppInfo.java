/*
 * Serializable holder for one download. The fields are plain getters and setters with no checks.
 * getPackage_id works the file name out of the URL on each call, so it follows any later
 * setDownload_url.
 */
package com.ixraro.mgp.sdk.downloader.bean;

import java.io.Serializable;

/**
 * The package being downloaded: the update info Update copies in, and the size, file name and
 * status the downloader sets.
 */
public class DownloadAppInfo implements Serializable {

	/**
	 * Changing this number makes instances serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String download_url;
	private int update_level;
	private String app_new_version;
	private String update_title;
	private String update_description;
	/** 安装包大小，未知时为 -1 */
	private int app_size = -1;
	/** 下载状态：2 下载中，3 暂停，4 完成，8 失败 */
	private int downloadStatus;

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpdate_level() {
		return update_level;
	}

	public void setUpdate_level(int update_level) {
		this.update_level = update_level;
	}

	public String getApp_new_version() {
		return app_new_version;
	}

	public void setApp_new_version(String app_new_version) {
		this.app_new_version = app_new_version;
	}

	public String getUpdate_title() {
		return update_title;
	}

	public void setUpdate_title(String update_title) {
		this.update_title = update_title;
	}

	public String getUpdate_description() {
		return update_description;
	}

	public void setUpdate_description(String update_description) {
		this.update_description = update_description;
	}

	public int getApp_size() {
		return app_size;
	}

	public void setApp_size(int app_size) {
		this.app_size = app_size;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/** 安装包文件名：下载地址的最后一段 */
	public String getPackage_id() {
		// Takes everything after the last slash, so "a/b/game.apk" gives "game.apk". A URL with no
		// slash comes back whole, because lastIndexOf gives -1 and the start becomes 0. A trailing
		// slash gives an empty name, and a null URL throws NullPointerException.
		return download_url.substring(download_url.lastIndexOf('/') + 1);
	}
}
