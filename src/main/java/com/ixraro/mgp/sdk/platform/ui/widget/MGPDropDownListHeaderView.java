/*
 * A pull-to-refresh header whose own height is driven from outside through setHeaderHeight while
 * the list is dragged, with its single inflated child bottom-aligned inside it. Crossing the
 * child's height flips the arrow and tip text; startUpdate animates back to the child's height and
 * switches to the progress bar, and close animates to zero before handing the next state to the
 * list view. Both animations use a CountDownTimer that repeatedly calls setHeaderHeight. The last
 * update time is kept in SharedPreferences, keyed by the set activity's local class name.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.Date;

public class MGPDropDownListHeaderView extends ViewGroup {

	//外部依附的listView
	private MGPDropDownListView mListViewBase;
	//初始状态
	private static final int UPDATE_IDLE = 0;
	//准备更新状态
	private static final int UPDATE_READY = 1;
	//正在更新状态
	private static final int UPDATE_ING = 2;
	//更新完成状态
	private static final int UPDATE_FINISH = 3;
	
	//pull最大量，超过这个量后，高度不再变化
	private static final int MAX_PULL_HEIGHT_DP = 200;
	
	/**
	 * Moves IDLE to READY in startUpdate, READY to ING on the next setHeaderHeight, and back to
	 * IDLE in close or whenever the height reaches 0.
	 */
	private int mState = UPDATE_IDLE;
	//是否可更新标志：pull高度大于可更新时的高度时为可更新状态
	private boolean mCanUpdate = false;
	//强制立即更新标志
	private boolean mImediateUpdate = false ; 
	//更新到某状态标志
	private int mNextState = -1 ;
	//状态转变动画
	private RotateAnimation mAnimationDown;
	private RotateAnimation mAnimationUP;
	
	//下拉显示pull高度
	private int mHeight;
	//满足可更新时的高度
	private int mUpdateHeight ;
	//最大可下拉pull高度
	private int mMaxPullHeight;
	//显示最后一次更新时间
	private Activity mActivity ; 
	private SharedPreferences mSP ; 
	
	private ImageView mArrowIV;
	private ProgressBar mPB;
	private TextView mTipsTV,mTimeTV;
	
	private Context mContext ; 
	
	private static final String UPDATE_TIME_SP_NAME = "pull2refresh_update_time" ; //最后更新时间
	/**
	 * Cubic ease-out: at t = 0.5 it returns (-0.5)^3 + 1 = 0.875, so most of the distance is
	 * covered early.
	 */
	private static final Interpolator mInterpolatot = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };
	/**
	 * Durations equal the pixel distance in milliseconds, capped here: 120 px takes 120 ms, 600 px
	 * takes 350 ms.
	 */
	private static final int MAX_DURATION = 350 ; //执行的最大动画时间
	private static final int MIN_UPDATE_TIME = 1000 ;
	
	public MGPDropDownListHeaderView(Context context, MGPDropDownListView listView){
		super(context);
		mListViewBase = listView;
		
		final float density = context.getResources().getDisplayMetrics().density;  
		
		// Example: density 2.0 gives 400 px; the added 0.5 rounds to nearest.
		mMaxPullHeight = (int) (MAX_PULL_HEIGHT_DP*density + 0.5f); //根据dp计算px，存储的时候用px来存储
		mAnimationDown = new RotateAnimation(-180, 0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mAnimationDown.setFillAfter(true);
        mAnimationDown.setDuration(200);
        mAnimationDown.setInterpolator(new LinearInterpolator());
        
		mAnimationUP = new RotateAnimation(0, -180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mAnimationUP.setFillAfter(true);
        mAnimationUP.setDuration(200);
        mAnimationUP.setInterpolator(new LinearInterpolator());
		
		mContext = context ;
		mSP = context.getSharedPreferences(UPDATE_TIME_SP_NAME, Context.MODE_PRIVATE);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		View child = getChildView();
		if (child == null) {
			return;
		}
		
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		int hMeasure = getMeasuredHeight();
		// With the header shorter than the child, the child's top lands above 0 and only its lower
		// part shows.
		child.layout(0, hMeasure -h, w, hMeasure);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int wMeasure = MeasureSpec.getSize(widthMeasureSpec);
		if (mHeight < 0) {
			mHeight = 0;
		}
		
		setMeasuredDimension(wMeasure, mHeight);
		
		View child = getChildView();
		if (child != null) {
			// The child's height becomes the threshold used by setHeaderHeight, isNeedUpdate and
			// startUpdate.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			mUpdateHeight = child.getMeasuredHeight();
		}
	}


	@Override
	public void addView(View view) {
		
		// The added view must contain all four ids, and this must run before any height change,
		// since onViewChanged and onViewUpdating use these fields.
		mTipsTV = view.findViewById(ResourcesUtil.getId("pull_fresh_tipstv")) ;
		mTipsTV.setText(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text"));
		mTimeTV = view.findViewById(ResourcesUtil.getId("pull_fresh_timetv")) ;
		mArrowIV = view.findViewById(ResourcesUtil.getId("pull_fresh_arrowiv")) ;
		mPB = view.findViewById(ResourcesUtil.getId("pull_fresh_pb")) ;
		super.addView(view);
	}
	
	/**
	 * Returns null unless there is exactly one child, and layout and measure then skip it.
	 */
	private View getChildView(){
		final int cnt = getChildCount();
		if (cnt != 1) {
			return null;
		}else{
			return getChildAt(0);
		}
	}
	
	/**
	 * 设置view高度
	 */
	public void setHeaderHeight(int height) {
		
		// A repeated zero is ignored, so it neither relayouts nor resets the state below.
		if (mHeight == height && height == 0) {
			return;
		}
		// Heights above the maximum are dropped, not clamped, so the header keeps its previous
		// height.
		if(height > mMaxPullHeight ){
			return;
		}
		int originalHeight = mUpdateHeight;
		mHeight = height ;
		
		switch (mState) {
			case UPDATE_IDLE:
				// Equal heights change nothing; only a crossing in either direction flips the
				// flag, once per crossing.
				if (height < originalHeight && mCanUpdate) {
					mCanUpdate = false ; 
					onViewChanged();
				}else if( height > originalHeight && !mCanUpdate ){
					mCanUpdate = true ; 
					onViewChanged();
				}
				break;
			case UPDATE_READY:
				// The first height change after startUpdate shows the progress bar; in ING nothing
				// else changes.
				onViewUpdating();
				mState = UPDATE_ING ;
				break;
		}
		requestLayout();
		if( height == 0 ){
			mState = UPDATE_IDLE ; 
			mCanUpdate = false ; 
		}
	}
	
	// 头部状态改变（改变文字提示，改变箭头方向）
	private void onViewChanged() {
		
		if (mCanUpdate) {
			// 释放刷新
			mArrowIV.clearAnimation();
			mArrowIV.startAnimation(mAnimationUP);
	
			mTipsTV.setText(mContext.getString(ResourcesUtil.getString("mgp_drop_down_list_header_release_text")));
		} else {
			// 下拉刷新
			mArrowIV.clearAnimation();
			mArrowIV.startAnimation(mAnimationDown);
			
			mTipsTV.setText(mContext.getString(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text")));
		}
	}
		
	private void onViewStartFresh(){
		mPB.setVisibility(View.GONE);
		mArrowIV.clearAnimation();
		mArrowIV.setVisibility(View.VISIBLE);
		mTipsTV.setText(mContext.getString(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text")));
	}

	public boolean isNeedUpdate(){
		
		//如果是强制立即更新，直接返回
		if( mImediateUpdate ){
			mImediateUpdate = false ;
			return true ;
		}
		// Example: a height of 150 over a 120 px child gives 30, so true; exactly equal also
		// counts.
		int distance = mHeight - mUpdateHeight ; 
		return distance < 0 ? false : true ; 
	}
	
	public void startUpdate(){
		
		Log.d("pengyou", "startUpdate");
		mState = UPDATE_READY ; 
		mInitHeight = mHeight ; 
		// Example: at 200 over a 120 px child it animates 80 px in 80 ms and stops at 120; at 90
		// the distance becomes 90, so it closes to 0.
		mDistance = mHeight - mUpdateHeight ; 
		if( mDistance < 0 )
			mDistance = mHeight ; 
		int duration = mDistance > MAX_DURATION ? MAX_DURATION : mDistance ;
		new CloseTimer(duration).startTimer();

	}
	
	public void finishUpdate(final int nextState , long startime , final ListView listview){
		// The thread only posts close onto the list view's queue, so close and its timer run on
		// that view's thread.
		Thread thread = new Thread( new Runnable() {
			public void run() {
				listview.post(new Runnable() {
					public void run() {
						MGPDropDownListHeaderView.this.close(nextState);
					}
				});																
			}
		});
		thread.start();													
	}
	
	// 一开始我们看到的箭头处变成一个进度条（转圈的效果）
	private void onViewUpdating() {
		
		Log.d("pengyou", "onViewUpdating");
		mPB.setVisibility(View.VISIBLE);
		mArrowIV.clearAnimation();
		mArrowIV.setVisibility(View.GONE);
		mTipsTV.setText(ResourcesUtil.getString("mgp_drop_down_list_header_loading_text"));
	}
	/**
	 * Ticks every 15 ms, each setting the height from the eased fraction of elapsed time; onFinish
	 * then sets the exact end height.
	 */
	private class CloseTimer extends CountDownTimer{
		
		private static final int COUNT_DOWN_INTERVAL = 15 ;
	    private long mStart;
        private float mDurationReciprocal ; 
		
		public CloseTimer(long millisInFuture) {
			super(millisInFuture, COUNT_DOWN_INTERVAL);
			mDurationReciprocal = 1.0f / millisInFuture;
		}
		public void startTimer(){
			mStart = AnimationUtils.currentAnimationTimeMillis() ;
			this.start();
		}
		@Override
		public void onFinish() {
			
			// The pending state goes to the list view and the idle UI is restored before the final
			// height is applied.
			if( mNextState != -1 ){
				mListViewBase.setState(mNextState);
				mNextState = -1;
				onUpdateFinish();
			}
			setHeaderHeight(mInitHeight - mDistance);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
            int offset = (int) (AnimationUtils.currentAnimationTimeMillis() - mStart);  
            float ratia = offset * mDurationReciprocal ; 
			float length = mInterpolatot.getInterpolation(ratia);
			// Example: start 200, distance 80, half the duration gone: 200 - 80 × 0.875 = 130.
			setHeaderHeight( (int) (mInitHeight - (mDistance * length)) );

		}
	}
	
	//需要移动的像素值
	private int mDistance; 
	//初始像素值
	private int mInitHeight;
	// 关闭
	public void close(int state) {

		// IDLE during closing lets each animated height run the threshold check, turning the arrow
		// back once below the child's height.
		mState = UPDATE_IDLE;
		mInitHeight = mHeight;
		mDistance = mHeight;
		int duration = mHeight > MAX_DURATION ? MAX_DURATION : mHeight;
		mNextState = state;
		new CloseTimer(duration).startTimer();
	}

	
	// 更新结束
	private void onUpdateFinish() {
		
		mPB.setVisibility(View.GONE);
		mArrowIV.clearAnimation();
		mArrowIV.setVisibility(View.VISIBLE);
		mTipsTV.setText(ResourcesUtil.getString("mgp_drop_down_list_header_pull_text"));
		String dateString = new Date().toLocaleString()  ;  
		mTimeTV.setText(dateString);
		// Saved only after setActivity, under that activity's local class name.
		if( mActivity != null ){
			mSP.edit().putString(mActivity.getLocalClassName(), dateString).apply();
		}
	}
	
	public void setActivity(Activity activity ){
		mActivity = activity ; 
		if( mTimeTV != null ){
			// Shows the time stored for this activity, or the current time if none; skipped when
			// addView has not yet run.
			mTimeTV.setText(mContext.getString( ResourcesUtil.getString("mgp_pull_to_refresh_update_time"), mSP.getString(activity.getLocalClassName(), new Date().toLocaleString() ) ));
		}
	}


}
