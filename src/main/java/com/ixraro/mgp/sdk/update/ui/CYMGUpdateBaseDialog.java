package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * Base of the update dialogs, whose layout, texts and buttons are looked up by name. The OK button
 * moves the update on; the cancel button and back leave it, which ends the game when the update
 * is forced.
 */
class CYMGUpdateBaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * The context must be an Activity, or the cast in the constructor fails.
	 */
	protected Activity mActivity;
	protected DownloadAppInfo mAppInfo;
	/**
	 * Set from update level 2 in the bundle, or by a subclass that is given no bundle.
	 */
	protected boolean mForced;

	/** bundle (or null): the DownloadAppInfo and package_size shown as title and message. */
	CYMGUpdateBaseDialog(Context context, String layout, Bundle bundle) {
		super(context);
		mActivity = (Activity) context;
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourcesUtil.getLayout(layout));
		setCanceledOnTouchOutside(false);
		// The layout must contain both button ids, even where a subclass later hides one.
		find("cymg_update_ok_btn").setOnClickListener(this);
		find("cymg_update_cancel_btn").setOnClickListener(this);
		if (bundle != null) {
			mAppInfo = (DownloadAppInfo) bundle.getSerializable("DownloadAppInfo");
			// A bundle must carry a DownloadAppInfo; only update level 2 makes the dialog forced.
			mForced = mAppInfo.getUpdate_level() == 2;
			setText("cymg_update_title", mAppInfo.getUpdate_title());
			// The message string is a format whose arguments are the description and the size, for
			// example 1048576 bytes formatted as megabytes.
			setText("cymg_update_message", string("cymg_update_message", mAppInfo.getUpdate_description(),
					Formatter.formatFileSize(context, bundle.getInt("package_size"))));
		}
	}

	protected View find(String id) {
		return findViewById(ResourcesUtil.getId(id));
	}

	protected void setText(String id, CharSequence text) {
		((TextView) find(id)).setText(text);
	}

	protected String string(String name, Object... args) {
		return getContext().getString(ResourcesUtil.getString(name), args);
	}

	@Override
	public void onClick(View v) {
		// Every click other than the OK button counts as leaving, so any button a subclass adds
		// will leave unless it is handled first.
		if (v.getId() == ResourcesUtil.getId("cymg_update_ok_btn"))
			onOk();
		else
			leave();
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	protected void onOk() {
		toDownload();
	}

	protected void leave() {
		dismiss();
		// Leaving a forced update closes the game's Activity as well as the dialog.
		if (mForced)
			mActivity.finish();
	}

	/**
	 * Next step towards the download: the net-error dialog without network, the Wi-Fi notice
	 * without Wi-Fi and consent, else the download dialog.
	 */
	protected void toDownload() {
		Update update = Update.getInstance();
		// Re-read on every call, so a retry from the net-error dialog sees the current connection.
		update.setNetConnected(DownloadUtil.isNetworkConnected(mActivity));
		update.setWifiConnected(DownloadUtil.isWifiConnected(mActivity));
		// Dismissed before the next dialog is chosen, so only one update dialog is on screen.
		dismiss();
		if (!update.isNetConnected())
			update.changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
		else if (!update.isWifiConnected() && !update.isWillingDownloadWithoutWifi())
			update.changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
		else
			update.changeDialogFragment("CYMGUpdateDownloadDialogFragment");
	}
}
