package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;

/** Shown when there is no network: retry or cancel (for a forced update, quit the game). */
public class CYMGUpdateNetErrorDialog extends CYMGUpdateBaseDialog {

	public CYMGUpdateNetErrorDialog(Context context, boolean isForced) {
		super(context, "cymg_update_dialog", null);
		// Set after the base constructor, which leaves the forced flag false when no bundle is
		// given.
		mForced = isForced;
		setText("cymg_update_title", string("cymg_update_net_error_title"));
		setText("cymg_update_message", string("cymg_update_net_error_message"));
		setText("cymg_update_ok_btn", string("cymg_update_retry"));
		setText("cymg_update_cancel_btn", string(isForced ? "cymg_update_quit" : "cymg_update_cancel"));
	}
}
