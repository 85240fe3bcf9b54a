/*
 * Builds a centered vertical layout from the net-error layout. It hands its refresh button and
 * that button's id to the owner, which attaches the click handling.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

/**
 * 网络错误提示: an image, a hint and a refresh button whose click the owner handles.
 */
public class NetErrorView extends LinearLayout {

	private final Button mRefreshBtn;

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The layout is inflated with this view as its parent, so its children sit directly inside
		// this LinearLayout.
		inflate(context, ResourcesUtil.getLayout("mgp_net_error"), this);
		mRefreshBtn = findViewById(ResourcesUtil.getId("mgp_net_error_refresh_btn"));
	}

	public Button getRefreshBtn() {
		return mRefreshBtn;
	}

	public int getRefreshBtnId() {
		// Lets the owner's onClick tell this button apart from its other views.
		return mRefreshBtn.getId();
	}
}
