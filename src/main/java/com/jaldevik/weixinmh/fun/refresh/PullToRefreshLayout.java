/*
 * Lays out a pullable content view between a header tip and a footer tip that it creates itself,
 * and shifts all three by pullY: a positive value reveals the header and a negative one reveals
 * the footer. dispatchTouchEvent turns finger movement into pullY and a state, changeState updates
 * the tip texts and requests a layout, and onLayout places the views from pullY. Reaching
 * refreshDist and releasing calls the listener's onRefresh or onLoadMore and holds the view open.
 * The caller must then call refreshFinish or loadmoreFinish, which show the result for
 * RESULT_DELAY ms before the view springs back.
 */
package com.jaldevik.weixinmh.fun.refresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局：包住一个实现 Pullable 的控件，头部和底部的提示由本布局生成
 */
public class PullToRefreshLayout extends ViewGroup {
	/** refreshFinish / loadmoreFinish 的结果 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/** 状态 */
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;

	/** 结果停留的时间 */
	private static final long RESULT_DELAY = 600;
	/** 拉动的阻力 */
	private static final float RADIO = 2f;

	/**
	 * Only INIT, RELEASE_TO_REFRESH and RELEASE_TO_LOAD follow the finger; in REFRESHING, LOADING
	 * and DONE, move events are ignored until finish resets the state.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;
	private TextView headView;
	private TextView footView;
	private View pullableView;
	/** 下拉 (正) 或上拉 (负) 的距离 */
	private float pullY;
	/**
	 * Pull distance of 60dp in pixels that arms a refresh or load on release; it is also the fixed
	 * height of both tip views. At density 2 it is 120 px.
	 */
	private float refreshDist;
	/**
	 * Raw y of the previous event, so each move is measured from the last event and not from the
	 * down position.
	 */
	private float lastY;
	private boolean dragging;
	/**
	 * Main-looper handler, so the delayed reset after a result runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnRefreshListener {
		/** 刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshDist = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		headView = newTipView(context);
		footView = newTipView(context);
	}

	private TextView newTipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Takes the first child that implements Pullable. If none does, the first child is still
		// laid out as content, but pulling stays off because dispatchTouchEvent needs a Pullable.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
				break;
			}
		}
		if (pullableView == null && getChildCount() > 0) {
			pullableView = getChildAt(0);
		}
		// The tip views are added after the inflated children, so the search above never picks
		// them, and onLayout treats every other child as content.
		addView(headView);
		addView(footView);
		showState();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public int getState() {
		return state;
	}

	/**
	 * 刷新完成，result 为 SUCCEED 或 FAIL
	 */
	public void refreshFinish(int result) {
		// Any value other than SUCCEED shows the failure text.
		finish(result == SUCCEED ? "刷新成功" : "刷新失败", true);
	}

	/**
	 * 加载完成，result 为 SUCCEED 或 FAIL
	 */
	public void loadmoreFinish(int result) {
		finish(result == SUCCEED ? "加载成功" : "加载失败", false);
	}

	private void finish(String text, boolean head) {
		// When the view is not pulled open there is no result to show, so it returns straight to
		// INIT.
		if (pullY == 0) {
			changeState(INIT);
			return;
		}
		// DONE is set without showState, whose switch has no DONE case, so the result text written
		// next stays visible; dragging is ignored while DONE.
		state = DONE;
		(head ? headView : footView).setText(text);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets only if nothing changed the state in the meantime. pullY is cleared
				// before changeState so that its requestLayout puts the views back at rest.
				if (state == DONE) {
					pullY = 0;
					changeState(INIT);
				}
			}
		}, RESULT_DELAY);
	}

	private void changeState(int to) {
		state = to;
		showState();
		requestLayout();
	}

	/**
	 * DONE has no case here, so a call in DONE leaves the result text as it is.
	 */
	private void showState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("释放立即加载");
			break;
		case LOADING:
			footView.setText("正在加载...");
			break;
		case INIT:
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Null when the content child is not Pullable; pulling is then off, but children still get
		// the events.
		Pullable pullable = pullableView instanceof Pullable ? (Pullable) pullableView : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// RADIO halves the movement so the pull feels resistant: a 100 px finger move changes
			// pullY by 50.
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			if (pullable == null || state == REFRESHING || state == LOADING || state == DONE) {
				break;
			}
			// A pull that is already open follows the finger in either direction. A new pull
			// starts only from rest, and only if the child reports it can be pulled that way.
			// Math.max stops an open header at 0, so pushing back cannot turn it into a footer
			// pull within one move: pullY 20 with dy -50 gives 0.
			if (pullY > 0 || (pullY == 0 && dy > 0 && pullable.canPullDown())) {
				pullY = Math.max(0, pullY + dy);
				dragging = true;
				// With refreshDist at 120 px, pullY 130 gives RELEASE_TO_REFRESH, and dragging
				// back to 110 returns to INIT.
				changeState(pullY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
			} else if (pullY < 0 || (pullY == 0 && dy < 0 && pullable.canPullUp())) {
				pullY = Math.min(0, pullY + dy);
				dragging = true;
				changeState(-pullY >= refreshDist ? RELEASE_TO_LOAD : INIT);
			}
			if (dragging && pullY != 0) {
				// 拉动中不把事件交给列表，免得列表跟着滚动或点中条目
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is handled like UP, so a gesture cancelled mid-pull still triggers or
			// springs back. pullY snaps to exactly refreshDist so the tip is fully shown while the
			// listener works.
			if (state == RELEASE_TO_REFRESH) {
				pullY = refreshDist;
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullY = -refreshDist;
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && pullY != 0) {
				pullY = 0;
				requestLayout();
			}
			dragging = false;
			break;
		default:
			break;
		}
		// Children always receive the event, possibly rewritten to CANCEL, and returning true
		// keeps this layout receiving the rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Tip views are measured at full width and exactly refreshDist high; content children are
		// measured with the parent's own specs.
		int tipSpec = MeasureSpec.makeMeasureSpec((int) refreshDist, MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == headView || child == footView) {
				child.measure(widthSpec, tipSpec);
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		// When the height is not fixed, for example wrap_content, the layout takes the content's
		// measured height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && pullableView != null) {
			height = pullableView.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every view shifts by pullY. At rest the header sits just above the top edge and the
		// footer just below the bottom, so both are out of view; pullY 120 brings a 120 px header
		// fully into view.
		int offset = (int) pullY;
		int width = r - l;
		int height = b - t;
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != footView) {
				child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
			}
		}
		footView.layout(0, height + offset, width, height + offset + footView.getMeasuredHeight());
	}
}
