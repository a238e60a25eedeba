/*
 * Checks ToolTipManager's floating score view and its dialog, both added as windows, under
 * Robolectric. The float shows the stored check score, and a tap on it calls the owner's callback
 * and hides it. A drag moves it without calling back, two unread counts in a row show one bubble
 * that is removed after eight seconds, and cloose takes the windows away. Each test first stores a
 * user and the score "86" under "diagnostic_number_" plus the user's fake id, then calls
 * createView. Windows are found through the list Robolectric's window-manager shadow keeps.
 */
package com.jaldevik.weixinmh.fun.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.graphic.GraphicTimeActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolTipManagerTest {

	@Test
	public void theFloatShowsTheLastCheckScoreOpensTheDialogAndKeepsItsSwitch() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The stored user's fake id keys both the score file and the tooltip file checked below.
		UserBean user = StoredUser.store(app, "demo@mp.example");
		// the score as the diagnostic screen stores it
		GetUserUtil.savePreferenDiagnostic("sumNumber", "86", "diagnostic_number_" + user.getFakeId());
		Activity screen = Robolectric.buildActivity(GraphicTimeActivity.class).setup().get();
		boolean[] asked = { false };
		// The callback only records that the dialog was asked for; the test then calls
		// initDialogUI itself, as the owner would.
		ToolTipManager tip = new ToolTipManager(screen, () -> asked[0] = true);
		tip.createView(null);

		// A copy of the window list, so the count before cloose is still known after windows are
		// removed.
		List<View> windows = new java.util.ArrayList<View>(windows(app));
		FloatView floatView = null;
		View dialog = null;
		// The float is the FloatView window; the dialog is the other window that contains the open
		// switch.
		for (View v : windows) {
			if (v instanceof FloatView) {
				floatView = (FloatView) v;
			} else if (v.findViewById(R.id.view_tooltip_open) != null) {
				dialog = v;
			}
		}
		assertEquals("86", ((TextView) floatView.getChildAt(0)).getText().toString());
		// The dialog window is added by createView but stays hidden until the owner opens it.
		assertEquals(View.GONE, dialog.getVisibility());

		// a tap on the float (touch down and up in place) asks its owner for the dialog
		tap(floatView);
		assertTrue(asked[0]);
		assertEquals(View.GONE, floatView.getVisibility());
		tip.initDialogUI();
		assertEquals(View.VISIBLE, dialog.getVisibility());

		// switching the check off is kept for the account; closing the dialog then keeps the float hidden
		tap(dialog.findViewById(R.id.view_tooltip_open));
		// Switching the check off writes the value "isclose" under the key "isclose" in the file
		// "tooltipfile_" plus the fake id.
		assertEquals("isclose", GetUserUtil.getStringVules("tooltipfile_" + user.getFakeId(), "isclose"));
		dialog.findViewById(R.id.view_tooltipview_linearlayout).performClick();
		assertEquals(View.GONE, dialog.getVisibility());
		assertEquals(View.GONE, floatView.getVisibility());
		tip.cloose();
		// cloose removes the float and the dialog, so two fewer windows than in the snapshot.
		assertEquals(windows.size() - 2, windows(app).size());
	}

	@Test
	public void aDragUpAndLeftMovesTheFloatWithoutOpeningTheDialog() throws Exception {
		boolean[] asked = { false };
		ToolTipManager tip = checkedTip(asked);
		FloatView floatView = null;
		for (View v : windows(RuntimeEnvironment.getApplication())) {
			if (v instanceof FloatView) {
				floatView = (FloatView) v;
			}
		}
		long now = SystemClock.uptimeMillis();
		// The finger goes down at (200, 300) and is lifted at (40, 100), 160 px left and 200 px
		// up. That is well past a tap, so the callback must not run and the float stays shown.
		floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
		floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 200, 0));
		floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 100, 0));
		assertFalse(asked[0]);
		assertEquals(View.VISIBLE, floatView.getVisibility());
		tip.cloose();
	}

	@Test
	public void twoUnreadCountsInARowShowOneBubbleThatGoesAfterEightSeconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ToolTipManager tip = checkedTip(new boolean[1]);
		int before = windows(app).size();
		// Two unread counts in a row add only one bubble window, not two.
		tip.chageTextView("3", "noRead");
		tip.chageTextView("4", "noRead");
		assertEquals(before + 1, windows(app).size());
		// Nine seconds of main-looper time passes the eight-second timer, after which the bubble
		// window is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(before, windows(app).size());
		tip.cloose();
	}

	/** The float of a screen whose account was checked before (score 86), as createView leaves it. */
	private static ToolTipManager checkedTip(boolean[] asked) throws Exception {
		StandInServer.start();
		UserBean user = StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		GetUserUtil.savePreferenDiagnostic("sumNumber", "86", "diagnostic_number_" + user.getFakeId());
		Activity screen = Robolectric.buildActivity(GraphicTimeActivity.class).setup().get();
		ToolTipManager tip = new ToolTipManager(screen, () -> asked[0] = true);
		tip.createView(null);
		return tip;
	}

	private static List<View> windows(Context context) {
		// Robolectric's shadow of the window service keeps the list of views added as windows.
		ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** A finger put down and lifted in place. */
	private static void tap(View view) {
		// Both events use the same point, so the view reads them as a tap. The looper is not idled
		// here, and the callers assert on the state the touch handler sets.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
