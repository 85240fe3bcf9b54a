/*
 * Shows a forced-update notice with only the update button; the back key still leaves, and this
 * ends the game because the bundle's level is forced.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** Notice of a forced update: update only; leaving it ends the game. */
public class CYMGUpdateForceNoticeDialog extends CYMGUpdateBaseDialog {

	public CYMGUpdateForceNoticeDialog(Context context, Bundle bundle) {
		super(context, "cymg_update_dialog", bundle);
		setText("cymg_update_ok_btn", string("cymg_update_now"));
		find("cymg_update_cancel_btn").setVisibility(View.GONE);
	}
}
