/*
 * Shows an optional update notice whose buttons read update now or later; later only dismisses it.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.os.Bundle;

/** Notice of an update the player may put off: update or later. */
public class CYMGUpdateNoForceNoticeDialog extends CYMGUpdateBaseDialog {

	public CYMGUpdateNoForceNoticeDialog(Context context, Bundle bundle) {
		super(context, "cymg_update_dialog", bundle);
		setText("cymg_update_ok_btn", string("cymg_update_now"));
		setText("cymg_update_cancel_btn", string("cymg_update_later"));
	}
}
