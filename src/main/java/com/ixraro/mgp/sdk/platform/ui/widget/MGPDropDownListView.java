/*
 * Turns touch moves at the top of the list into a header height, and on release either starts a
 * refresh or closes the header. A second path, scroll-end or a footer tap, starts a bottom load.
 * mState and mBottomLoading keep the two loads apart, and each is ended by the owner's completion
 * call. The header is item 0 and the footer is the last item, and the scroll and touch checks
 * below rely on that.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.List;

/**
 * A list with a pull-down header (MGPDropDownListHeaderView) and a footer button. Pulling the top
 * past the header's height and letting go asks the OnDropDownListener to refresh, until
 * onDropDownComplete; scrolling to the end or tapping the footer asks the OnBottomListener for more,
 * until onBottomComplete or setFooterBtnText.
 */
public class MGPDropDownListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnDropDownListener {
		void onDropDown();
	}

	public interface OnBottomListener {
		void onBottomLoad();
	}

	//可下拉刷新
	public static final int STATE_IDLE = 0;
	//正在下拉刷新
	public static final int STATE_REFRESHING = 1;
	//手指移动距离与头部高度之比
	private static final float PULL_RATIO = 2f;

	/**
	 * Becomes STATE_REFRESHING on a release that starts a refresh, and returns to idle only when
	 * the header calls setState; pulls and bottom loads are both refused in between.
	 */
	private int mState = STATE_IDLE;
	private final MGPDropDownListHeaderView mHeader;
	private final Button mFooterBtn;
	private final ProgressBar mFooterPB;
	private OnDropDownListener mOnDropDownListener;
	private OnBottomListener mOnBottomListener;
	/**
	 * True from the start of a bottom load until setFooterBtnText, so repeated scroll-ends or taps
	 * start only one load.
	 */
	private boolean mBottomLoading;
	/**
	 * True once a downward move at the top has started, from then on until the finger lifts.
	 */
	private boolean mPulling;
	/**
	 * The anchor of the pull; while no pull runs it follows the finger, so the pull is measured
	 * from where the downward move begins, not from the first touch.
	 */
	private float mDownY;

	public MGPDropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = new MGPDropDownListHeaderView(context, this);
		mHeader.addView(inflater.inflate(ResourcesUtil.getLayout("mgp_drop_down_list_header"), null));
		// Added as item 0 and not selectable, so getFirstVisiblePosition() == 0 means the header
		// row, the top of the list, is on screen.
		addHeaderView(mHeader, null, false);
		View footer = inflater.inflate(ResourcesUtil.getLayout("mgp_drop_down_list_footer"), this, false);
		mFooterBtn = footer.findViewById(ResourcesUtil.getId("mgp_drop_down_list_footer_button"));
		mFooterPB = footer.findViewById(ResourcesUtil.getId("mgp_drop_down_list_footer_progress_bar"));
		mFooterBtn.setOnClickListener(this);
		// The footer counts in getCount(), so the last position is the footer row itself.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		mOnDropDownListener = listener;
	}

	public void setOnBottomListener(OnBottomListener listener) {
		mOnBottomListener = listener;
	}

	/**
	 * Set by the header once it has closed.
	 */
	public void setState(int state) {
		mState = state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull starts only while idle, at the top, and with the finger below its anchor;
				// otherwise the anchor moves with the finger, unless a pull is already running.
				if (mState != STATE_IDLE || getFirstVisiblePosition() != 0 || (!mPulling && ev.getY() <= mDownY)) {
					mDownY = mPulling ? mDownY : ev.getY();
					break;
				}
				mPulling = true;
				// The header grows by half the finger's travel: 300 px down gives 150 px, and
				// moving above the anchor clamps it to 0.
				mHeader.setHeaderHeight(Math.max(0, (int) ((ev.getY() - mDownY) / PULL_RATIO)));
				// The move is consumed so the list does not scroll while the header is pulled.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					// A refresh starts only when the header says the pull went far enough and a
					// listener is set; otherwise the header closes back to idle.
					if (mHeader.isNeedUpdate() && mOnDropDownListener != null) {
						mState = STATE_REFRESHING;
						mHeader.startUpdate();
						mOnDropDownListener.onDropDown();
					} else {
						mHeader.close(STATE_IDLE);
					}
					// The release is consumed, so ending a pull never counts as a tap on an item.
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public void onDropDownComplete() {
		// Hands the header the finish time; the state returns to idle only when the header calls
		// setState.
		mHeader.finishUpdate(STATE_IDLE, System.currentTimeMillis(), this);
	}

	@Override
	public void onClick(View v) {
		onBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when a scroll comes to rest with the footer, the last position, on screen; a
		// list too short to scroll reaches onBottom only by the footer tap.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			onBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void onBottom() {
		// Refused while a load runs, while a refresh runs, or when no listener is set.
		if (mBottomLoading || mState != STATE_IDLE || mOnBottomListener == null) {
			return;
		}
		mBottomLoading = true;
		mFooterPB.setVisibility(View.VISIBLE);
		mFooterBtn.setText(ResourcesUtil.getString("mgp_drop_down_list_footer_loading_text"));
		mOnBottomListener.onBottomLoad();
	}

	/**
	 * Ends a bottom load; an empty page means the end of the list.
	 */
	public void onBottomComplete(List<?> page) {
		// The page must not be null; an empty page shows the no-more text, and any other page
		// restores the default text.
		setFooterBtnText(ResourcesUtil.getString(page.isEmpty()
				? "mgp_drop_down_list_footer_no_more_text" : "mgp_drop_down_list_footer_default_text"));
	}

	public void setFooterBtnText(int resId) {
		// Clears the loading flag, so the next scroll-end or tap can load again.
		mBottomLoading = false;
		mFooterPB.setVisibility(View.GONE);
		mFooterBtn.setText(resId);
	}
}
