/*
 * Shows the Wi-Fi warning; agreeing records consent and moves to the next step.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.update.Update;

/** Asks before downloading without Wi-Fi: download anyway or cancel. */
public class CYMGUpdateWifiNoticeDialog extends CYMGUpdateBaseDialog {

	public CYMGUpdateWifiNoticeDialog(Context context, Bundle bundle) {
		super(context, "cymg_update_dialog", bundle);
		setText("cymg_update_title", string("cymg_update_wifi_title"));
		setText("cymg_update_message", string("cymg_update_wifi_message"));
		setText("cymg_update_ok_btn", string("cymg_update_wifi_download"));
		setText("cymg_update_cancel_btn", string("cymg_update_cancel"));
	}

	@Override
	protected void onOk() {
		Update.getInstance().setWillingDownloadWithoutWifi(true);
		toDownload();
	}
}
