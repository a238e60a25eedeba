/*
 * Wraps a list so that, when the list reports it is at its top, a downward drag is taken over and
 * scrolls the whole frame, uncovering a spinner row laid out just above the frame's top edge.
 * Releasing at least one row height down starts a refresh: touch handling is blocked, the frame
 * animates to show the spinner, and after the delay the data callback runs and the frame jumps
 * back to zero. An upward drag at the list's bottom is taken over only when bottom spring-back is
 * enabled, and it always springs back.
 */
package com.jaldevik.weixinmh.common.viewtool.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * 聊天列表的下拉加载布局：包住一个ListView，列表在顶部时下拉露出顶部的加载圈，
 * 松手（或startTopScroll）后调用OnRefreshAdapterDataListener.refreshData加载更早的消息，然后收回
 */
public class MMPullDownView extends FrameLayout {

	/**
	 * Milliseconds the spinner stays in view before refreshData runs.
	 */
	private static final int REFRESH_DELAY = 400;

	private LinearLayout topView;
	/**
	 * 50 dp in pixels, e.g. 100 px at density 2; it is also the pull needed to trigger a refresh
	 * and the unit of the drag limits.
	 */
	private final int topViewHeight;
	/** true：顶部不再加载（已全部加载），下拉只回弹 */
	private boolean isCloseTopAllowRefersh;
	/** true：列表在底部时允许上拉回弹 */
	private boolean hasbottomViewWithoutscroll;
	/**
	 * True for the whole refresh; while set, no drag is intercepted and any event reaching this
	 * view is consumed without moving it.
	 */
	private boolean refreshing;
	private OnRefreshAdapterDataListener onRefreshAdapterDataListener;
	private OnListViewTopListener onListViewTopListener;
	private OnListViewBottomListener onListViewBottomListener;
	private final Scroller scroller;
	private final int touchSlop;
	private float downY;

	public MMPullDownView(Context context) {
		this(context, null);
	}

	public MMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		topViewHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public int getTopViewHeight() {
		return topView == null ? 0 : topViewHeight;
	}

	/** true：加上顶部的加载圈 */
	public void setTopViewInitialize(boolean initialize) {
		if (initialize && topView == null) {
			topView = new LinearLayout(getContext());
			topView.setGravity(Gravity.CENTER);
			topView.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams(topViewHeight * 3 / 5,
					topViewHeight * 3 / 5));
			topView.setVisibility(isCloseTopAllowRefersh ? INVISIBLE : VISIBLE);
			addView(topView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight));
		} else if (!initialize && topView != null) {
			removeView(topView);
			topView = null;
		}
	}

	public void setIsCloseTopAllowRefersh(boolean isCloseTopAllowRefersh) {
		this.isCloseTopAllowRefersh = isCloseTopAllowRefersh;
		if (topView != null) {
			topView.setVisibility(isCloseTopAllowRefersh ? INVISIBLE : VISIBLE);
		}
	}

	public void setHasbottomViewWithoutscroll(boolean hasbottomViewWithoutscroll) {
		this.hasbottomViewWithoutscroll = hasbottomViewWithoutscroll;
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		this.onRefreshAdapterDataListener = listener;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		this.onListViewTopListener = listener;
	}

	public void setOnListViewBottomListener(OnListViewBottomListener listener) {
		this.onListViewBottomListener = listener;
	}

	/** 列表已到顶部时自动加载更早的数据 */
	public void startTopScroll() {
		if (canRefresh()) {
			refresh();
		}
	}

	private boolean canRefresh() {
		return topView != null && !isCloseTopAllowRefersh && !refreshing && onRefreshAdapterDataListener != null;
	}

	private void refresh() {
		// Set before anything else so touches during the animation and delay cannot start a second
		// drag or refresh.
		refreshing = true;
		smoothScrollTo(-topViewHeight);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted through the view, so this runs on the UI thread; the 250 ms scroll to the
				// spinner has normally ended within the 400 ms delay.
				onRefreshAdapterDataListener.refreshData();
				// The loaded rows are placed by the caller below the top view's height, so the view
				// snaps back at once and the old first row stays where it was.
				scroller.forceFinished(true);
				scrollTo(0, 0);
				// Cleared only after the jump, so touch handling resumes with the frame back at
				// zero.
				refreshing = false;
			}
		}, REFRESH_DELAY);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (topView != null) {
			// Runs after super so it overrides the frame's own placement: the row sits from
			// -height to 0 and shows only while scrollY is negative.
			topView.layout(0, -topViewHeight, getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because, once a move is intercepted, onTouchEvent never sees this down
			// event.
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Positive dy means the finger moved down; it must pass the touch slop before the list
			// is asked whether it is at its top.
			if (dy > touchSlop && onListViewTopListener != null && onListViewTopListener.getIsListViewToTop()) {
				return true;
			}
			if (dy < -touchSlop && hasbottomViewWithoutscroll && onListViewBottomListener != null
					&& onListViewBottomListener.getIsListViewToBottom()) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance, at most two top-view heights down or one up.
			int y = (int) -((ev.getY() - downY) / 2);
			// With a 100 px row, a 300 px pull gives -150, a 500 px pull gives -250, clamped to
			// -200, and upward is capped at +100, or 0 when bottom spring-back is off.
			y = Math.max(-topViewHeight * 2, Math.min(y, hasbottomViewWithoutscroll ? topViewHeight : 0));
			scrollTo(0, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// E.g. released at -150 with a 100 px row and refresh allowed: refresh; anything else,
			// including every upward pull, animates back to zero.
			if (getScrollY() <= -topViewHeight && canRefresh()) {
				refresh();
			} else {
				smoothScrollTo(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void smoothScrollTo(int y) {
		scroller.forceFinished(true);
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}
}
