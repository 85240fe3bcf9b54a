/*
 * A LinearLayout that, on every measure pass, compares the height it is offered with the bottom of
 * the window's visible display frame and tells an optional listener whether the soft keyboard
 * looks shown.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听键盘是否显示
 *
 */
public class KeyboardShowHideListenerLayout extends LinearLayout {

	private KeyboardListener listener;

	public KeyboardShowHideListenerLayout(Context context) {
		super(context);
	}

	public KeyboardShowHideListenerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Requires that the view was inflated with an Activity context; any other context makes
		// this cast throw.
		Activity act = (Activity) getContext();
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Example: a 1800 px height spec and a visible frame ending at 1000 px give 800, above
		// 128, so it reports shown; the threshold is raw pixels, not dp.
		int height = heightMeasureSpecSize - rect.bottom;
		// Runs on each measure, so the listener can get the same value many times in a row.
		if (listener != null) {
			// 高度大于128，则认为键盘弹出
			listener.onSoftKeyboardShown(height > 128);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * 键盘显示监听器
	 * 
	 */
	public interface KeyboardListener {
		/**
		 * 根据键盘是否显示回调的方法
		 * 
		 * @param isShowing
		 *            true-显示；false-不显示。
		 */
		void onSoftKeyboardShown(boolean isShowing);
	}
}
