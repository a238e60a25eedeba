package com.jaldevik.weixinmh.common.viewtool.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.graphic.GraphicTimeActivity;
import com.jaldevik.weixinmh.fun.graphic.IGroupTimeSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The wheels' index is the value the screens read back: a drag moves it a row at a time, wrapping round
 * on the send-time wheels and stopping at the ends on the do-not-disturb hours.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void draggedWheelsGiveTheSendTime() {
		GraphicTimeActivity activity = Robolectric.buildActivity(GraphicTimeActivity.class).setup().get();
		final String[] picked = new String[1];
		BaseApplication.getInstanse().setiGroupTimeSetting(new IGroupTimeSetting() {
			@Override
			public void setTimeSetting(String str) {
				picked[0] = str;
			}
		});
		WheelView hours = (WheelView) activity.findViewById(R.id.hour);
		WheelView mins = (WheelView) activity.findViewById(R.id.mins);
		float row = hours.getHeight() / 5f;

		drag(hours, row); // one row down from 00: the cyclic wheel shows 23
		drag(mins, -2 * row); // two rows up: 02
		drag(mins, -3 * row); // three more: 05
		assertEquals(23, hours.getCurrentItem());
		activity.findViewById(R.id.tv_title_submit).performClick();

		assertEquals("23:05", picked[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hourWheelStopsAtItsEndsAndReportsEachChange() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LWheelView wheel = new LWheelView(activity);
		wheel.setAdapter(new LNumericWheelAdapter(0, 23));
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(LWheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		activity.setContentView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		float row = wheel.getHeight() / 5f;

		drag(wheel, -2 * row);
		drag(wheel, 3 * row); // nothing above 0 on a wheel that does not wrap
		assertEquals(0, wheel.getCurrentItem());
		wheel.setCurrentItem(30);
		assertEquals(Arrays.asList("0>2", "2>0", "0>23"), changes);
		assertEquals("23", wheel.getAdapter().getItem(wheel.getCurrentItem()));
	}

	/** A slow drag by dy pixels from the wheel's middle. */
	private static void drag(View view, float dy) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
