/*
 * Drives an in-app update prompt. start copies the UpdateInfo into a DownloadAppInfo and calls
 * initData, which compares the new version and URL with those saved through UpdateSpUtil and then
 * reloads the saved cancel and completion flags. change2UpdateDialog picks a dialog from the
 * update level, and changeDialogFragment builds and shows it. All state sits in one process-wide
 * instance, so start must run before the other methods, because they read mContext and mAppInfo.
 */
package com.ixraro.mgp.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNetErrorDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateWifiNoticeDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

public class Update {

	public static final int ON_ANIMATION_END = 0x2;

	protected static final int GET_NEW_PACKAGE_INFO_SUCCESS = 0x0;
	protected static final int GET_NEW_PACKAGE_INFO_FAILURE = 0x1;

	// ======================== Activity成员 ================================
	private Activity mContext;
	/**
	 * Gates setDownloadCancled: the saved cancel flag is written only while this is true, and in
	 * this class only setDownloaded changes it.
	 */
	private boolean isDownloaded = false;
	// ======================== 对话框状态 ================================
	private boolean isPreDownloadCanceled; // 是否在上次下载取消了
	/**
	 * Both flags are loaded in initData; if either is true, change2UpdateDialog skips the notice
	 * and opens the download dialog.
	 */
	private boolean isDownloadedCompleted;// 是否下载完成

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * creates the instance exactly once.
	 */
	private static class SingletonHolder {
		private static Update instance = new Update();
	}

	public static Update getInstance() {
		return SingletonHolder.instance;
	}

	// ======================== 网络状态 ================================
	private boolean isWillingDownloadWithoutWifi = false;// 是否愿意在没有WiFi的情况下下载
	private boolean isNetConnected;
	private boolean isWifiConnected;

	public boolean isWillingDownloadWithoutWifi() {
		return isWillingDownloadWithoutWifi;
	}

	public void setWillingDownloadWithoutWifi(boolean isWillingDownloadWithoutWifi) {
		this.isWillingDownloadWithoutWifi = isWillingDownloadWithoutWifi;
	}

	public boolean isNetConnected() {
		return isNetConnected;
	}

	public void setNetConnected(boolean isNetConnected) {
		this.isNetConnected = isNetConnected;
	}

	public boolean isWifiConnected() {
		return isWifiConnected;
	}

	public void setWifiConnected(boolean isWifiConnected) {
		this.isWifiConnected = isWifiConnected;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	/**
	 * Writes through mContext, so start must have run first; when isDownloaded is false the call
	 * does nothing.
	 */
	public void setDownloadCancled(boolean isCanceled) {
		if (isDownloaded())
			UpdateSpUtil.setIsUpdateCanceled(mContext, isCanceled);
	}

	private CYMGUpdateForceNoticeDialog mUpdateForceNoticeDialog;// 强制更新对话框
	private CYMGUpdateNoForceNoticeDialog mUpdateNoForceDialog;// 说明非强制更新更新对话框
	private CYMGUpdateDownloadDialog mDownloadDialog;// 普通更新和强制更新下载界面
	private CYMGUpdateNetErrorDialog mNetErrorDialog;// 网络错误时对话框
	private CYMGUpdateWifiNoticeDialog mWifiNoticeDialog;// 提醒非WiFi下载对话框

	private String mCurrentTag;
	private DownloadAppInfo mAppInfo;

	private int update_level;
	private int package_size;

	protected void initData() {

		boolean isUpdateInfoChanged = false;

		String oldAppVersion = UpdateSpUtil.getAppVersion(mContext);
		String oldAppDownUrl = UpdateSpUtil.getAppDownLoadUrl(mContext);

		// The check runs only when both saved values are non-empty; otherwise no change is
		// detected and the saved flags stay as they were.
		if (!"".equals(oldAppVersion) && !"".equals(oldAppDownUrl)) {
			Log.e("Update", "update_info : old version/url =>" + oldAppVersion + "/" + oldAppDownUrl);

			String newAppVersion = mAppInfo.getApp_new_version();
			String newAppDownUrl = mAppInfo.getDownload_url();

			// Example: saved 1.0 with urlA and new 1.1 with urlA gives a different version, so
			// both saved flags are reset to false below.
			if (!oldAppVersion.equals(newAppVersion) || !oldAppDownUrl.equals(newAppDownUrl)) {
				Log.e("Update", "update_info_change : new version/url =>" + newAppVersion + "/" + newAppDownUrl);
				isUpdateInfoChanged = true;
			} else
				Log.e("Update", "update_info_no_change!");
		}

		// 更新信息变化时重置下载状态
		if (isUpdateInfoChanged) {
			UpdateSpUtil.setIsDownloadCompleted(mContext, false);
			UpdateSpUtil.setIsUpdateCanceled(mContext, false);
		}

		// Saved after the comparison, so the next start compares against this update's values.
		UpdateSpUtil.setAppVersion(mContext, mAppInfo.getApp_new_version());
		UpdateSpUtil.setAppDownLoadUrl(mContext, mAppInfo.getDownload_url());

		// Read after the possible reset, so changed update info always yields false here.
		isPreDownloadCanceled = UpdateSpUtil.isUpdateCanceled(mContext);

		isDownloadedCompleted = UpdateSpUtil.isDownloadCompleted(mContext);

		change2UpdateDialog(); // 显示对应的更新对话框
	}

	public void change2UpdateDialog() {

		// Only levels 1 and 2 show anything; 0 or any other value leaves without a dialog.
		update_level = mAppInfo.getUpdate_level();

		if (update_level == 0)
			return;
		else if (update_level == 1) {

			// Example: a download that was cancelled earlier makes isPreDownloadCanceled true, so
			// the user goes straight to the download dialog instead of the notice.
			if (!isPreDownloadCanceled && !isDownloadedCompleted)
				changeDialogFragment("CYMGUpdateNoForceNoticeDialogFragment");
			else
				changeDialogFragment("CYMGUpdateDownloadDialogFragment");

		} else if (update_level == 2) {

			if (!isPreDownloadCanceled && !isDownloadedCompleted)
				changeDialogFragment("CYMGUpdateForceNoticeDialogFragment");
			else
				changeDialogFragment("CYMGUpdateDownloadDialogFragment");
		}

	}

	public void changeDialogFragment(String tag) {

		// Stored before matching, so an unknown tag is still recorded even though no dialog opens;
		// destroyUpdate checks this value.
		mCurrentTag = tag;

		if (tag.equals("CYMGUpdateDownloadDialogFragment")) {

			Log.i("Update", "change to CYMGUpdateDownloadDialogFragment");

			Bundle bundle = new Bundle();
			bundle.putSerializable("DownloadAppInfo", mAppInfo);
			bundle.putInt("package_size", package_size);
			// Only the download dialog receives the earlier cancel state.
			bundle.putBoolean("isPreDownloadCanceled", isPreDownloadCanceled);

			// Each switch builds a new dialog and replaces the reference held in the field.
			mDownloadDialog = new CYMGUpdateDownloadDialog(mContext, bundle);
			if (!mDownloadDialog.isShowing())
				mDownloadDialog.show();

		} else if (tag.equals("CYMGUpdateForceNoticeDialogFragment")) {

			Log.i("Update", "change to CYMGUpdateForceNoticeDialogFragment");

			Bundle bundle = new Bundle();
			bundle.putSerializable("DownloadAppInfo", mAppInfo);
			bundle.putInt("package_size", package_size);

			mUpdateForceNoticeDialog = new CYMGUpdateForceNoticeDialog(mContext, bundle);
			if (!mUpdateForceNoticeDialog.isShowing())
				mUpdateForceNoticeDialog.show();

		} else if (tag.equals("CYMGUpdateNetErrorDialogFragment")) {

			Log.i("Update", "change to CYMGUpdateNetErrorDialogFragment");

			// The error dialog gets true only for level 2, the forced update.
			mNetErrorDialog = new CYMGUpdateNetErrorDialog(mContext, update_level == 2 ? true : false);
			if (!mNetErrorDialog.isShowing())
				mNetErrorDialog.show();

		} else if (tag.equals("CYMGUpdateNoForceNoticeDialogFragment")) {

			Log.i("Update", "change to CYMGUpdateNoForceNoticeDialogFragment");

			Bundle bundle = new Bundle();
			bundle.putSerializable("DownloadAppInfo", mAppInfo);
			bundle.putInt("package_size", package_size);

			mUpdateNoForceDialog = new CYMGUpdateNoForceNoticeDialog(mContext, bundle);
			if (!mUpdateNoForceDialog.isShowing())
				mUpdateNoForceDialog.show();

		} else if (tag.equals("CYMGUpdateWifiNoticeDialogFragment")) {

			Log.i("Update", "change to CYMGUpdateWifiNoticeDialogFragment");

			Bundle bundle = new Bundle();
			// Unlike the other bundles, this one carries no package size.
			bundle.putSerializable("DownloadAppInfo", mAppInfo);

			mWifiNoticeDialog = new CYMGUpdateWifiNoticeDialog(mContext, bundle);
			if (!mWifiNoticeDialog.isShowing())
				mWifiNoticeDialog.show();
		}

	}

	public void destroyUpdate() {
		// mCurrentTag is set only by changeDialogFragment; before start has opened a dialog it is
		// null and there is nothing to pause.
		if ("CYMGUpdateDownloadDialogFragment".equals(mCurrentTag) && mDownloadDialog != null)
			mDownloadDialog.onPuase();
	}

	// ======================== 对外访问接口 ================================

	public void start(Context context, UpdateInfo info) {

		Log.i("Update", "开始更新下载！");

		// Throws ClassCastException unless the context is an Activity; every dialog is built with
		// it.
		this.mContext = (Activity) context;

		ResourcesUtil.init(context);
		mAppInfo = new DownloadAppInfo();
		mAppInfo.setDownload_url(info.getDownload_url());
		mAppInfo.setUpdate_level(info.getUpdate_level());
		mAppInfo.setApp_new_version(info.getApp_new_version());
		mAppInfo.setUpdate_title(info.getUpdate_title());
		mAppInfo.setUpdate_description(info.getUpdate_description());

		// 安装包大小
		package_size = info.getPackage_size();

		// Must follow the copy above, because initData reads the version, URL and level from
		// mAppInfo.
		initData();
	}
}
