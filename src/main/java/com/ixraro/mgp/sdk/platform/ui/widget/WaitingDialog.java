/*
 * Sets up a dialog with no title, from the waiting layout, that a touch outside does not close.
 * The static helpers accept null and show or dismiss it only when that changes its state.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

/**
 * 等待框: a spinner with a loading text, shown while a request runs.
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context);
		// Must come before setContentView, since Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourcesUtil.getLayout("mgp_waiting_dialog"));
		setCanceledOnTouchOutside(false);
	}

	public static void showWaitingDialog(WaitingDialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void DismissWaitingDialog(WaitingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
