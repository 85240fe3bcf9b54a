/*
 * Holds the server's new-version answer as plain fields with getters and setters. The fields stay
 * empty or 0 until something sets them. The update level decides between no dialog, an optional
 * notice and a forced one, and the size is shown to the player as a readable file size.
 */
package com.ixraro.mgp.sdk.update.info;

/**
 * New-version info from /cyou/version/getNewVersion.json, filled by NetCenter.requestUpdate and
 * handed to Update.start.
 */
public class UpdateInfo {

	/**
	 * Address of the new package; UpdateSpUtil keeps the last one between runs.
	 */
	private String download_url;
	private int update_level; // 0 无更新，1 非强制更新，2 强制更新
	private String app_new_version;
	private String update_title;
	private String update_description;
	/**
	 * An int, so it covers sizes up to 2,147,483,647 bytes.
	 */
	private int package_size; // 安装包大小（字节）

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

	public int getPackage_size() {
		return package_size;
	}

	public void setPackage_size(int package_size) {
		this.package_size = package_size;
	}
}
