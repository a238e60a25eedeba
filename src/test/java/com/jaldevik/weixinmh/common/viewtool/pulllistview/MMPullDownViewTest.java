package com.jaldevik.weixinmh.common.viewtool.pulllistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat list's pull-down, wired as ChatReplyActivity wires it: a pull is taken from the list only
 * when the list says it is at its top, and then hands over to refreshData, unless all is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MMPullDownViewTest {

	private final int[] refreshed = new int[1];
	private final boolean[] atTop = new boolean[1];

	@Test
	public void pullAtTheTopLoadsEarlierMessagesOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MMPullDownView pull = new MMPullDownView(activity);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h")));
		pull.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		activity.setContentView(pull);
		pull.setTopViewInitialize(true);
		pull.setIsCloseTopAllowRefersh(false);
		pull.setHasbottomViewWithoutscroll(false);
		pull.setOnRefreshAdapterDataListener(new OnRefreshAdapterDataListener() {
			@Override
			public void refreshData() {
				refreshed[0]++;
			}
		});
		pull.setOnListViewTopListener(new OnListViewTopListener() {
			@Override
			public boolean getIsListViewToTop() {
				return atTop[0];
			}
		});
		pull.setOnListViewBottomListener(new OnListViewBottomListener() {
			@Override
			public boolean getIsListViewToBottom() {
				return false;
			}
		});
		idle();

		pullDown(pull); // the list is scrolled: it keeps the gesture
		assertEquals(0, refreshed[0]);

		atTop[0] = true;
		pullDown(pull);
		assertEquals(1, refreshed[0]);
		assertEquals(0, pull.getScrollY());

		pull.setIsCloseTopAllowRefersh(true); // everything is loaded
		pullDown(pull);
		pull.startTopScroll();
		idle();
		assertEquals(1, refreshed[0]);

		pull.setIsCloseTopAllowRefersh(false); // the list stopped at its top with more to load
		pull.startTopScroll();
		idle();
		assertEquals(2, refreshed[0]);
	}

	private static void pullDown(MMPullDownView pull) {
		float x = pull.getWidth() / 2f;
		float step = pull.getTopViewHeight() * 2;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 3; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 50 * i, MotionEvent.ACTION_MOVE, x, 10 + step * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, 10 + step * 3, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}
}
