/*
 * Fills and submits the register-help form opened as "推广平台", then checks what reaches
 * StandInServer's "peerRegistrations" list. A valid submission is expected to add one record, hide
 * the form, and offer a way back to login. An empty field gives a toast, and a bad phone number
 * gives a dialog, with no record added in either case.
 */
package com.jaldevik.weixinmh.fun.register;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.peer.PeerLogin;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register help (the form reaches the server; a wrong phone number or an empty field is refused). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterCommitActivityTest {

	/**
	 * A new form is launched in setUp before each test.
	 */
	private RegisterCommitActivity form;

	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
		// 发现页“推广平台”进入
		form = launch(RegisterCommitActivity.class, intent(RegisterCommitActivity.class).putExtra("strType", "推广平台"));
	}

	/**
	 * Each call fills all three fields and submits once.
	 */
	private void fill(String name, String qq, String phone) {
		((EditText) form.findViewById(R.id.view_no_input_name_et)).setText(name);
		((EditText) form.findViewById(R.id.view_no_input_qq_et)).setText(qq);
		((EditText) form.findViewById(R.id.view_no_input_phonenumber_et)).setText(phone);
		form.findViewById(R.id.view_no_tv_login_sumbit).performClick();
	}

	@Test
	public void registrationReachesServerAndShowsAgencyPage() {
		assertEquals("推广平台", text(form.getWindow().getDecorView(), R.id.tv_title_content));
		// The baseline count is taken first, so earlier records in the store don't affect the
		// check.
		int before = registrations().size();
		fill("王小明", "123456", "13912345678");
		// Both the new record and the hidden edit group are awaited, because the form changes only
		// after the server replies.
		Wait.until(() -> registrations().size() == before + 1
				&& form.findViewById(R.id.view_no_register_edit).getVisibility() == View.GONE);
		Map<String, Object> last = registrations().get(registrations().size() - 1);
		assertEquals("13912345678", last.get("telephone"));
		assertEquals("王小明", last.get("name"));
		// The record's type is expected to be "公司" even though the test enters no type.
		assertEquals("公司", last.get("type"));
		assertEquals(View.VISIBLE, form.findViewById(R.id.view_no_register).getVisibility());
		// the form went away with its group; 重新登录 stays
		assertFalse(form.findViewById(R.id.view_no_input_name_et).isShown());
		assertTrue(form.findViewById(R.id.view_no_register_restlogin).isShown());
		form.findViewById(R.id.view_no_register_restlogin).performClick();
		// The re-login button starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPhoneIsRefused() {
		int before = registrations().size();
		// An empty QQ field is refused with a toast before any request is made.
		fill("王小明", "", "13912345678");
		assertEquals("请把信息填写完整", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.common_tips_text)).getText()));

		// A number starting with 12 is rejected, and a dialog is shown.
		fill("王小明", "123456", "12912345678");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请输入正确的手机号码", text(dialog.getWindow().getDecorView(), R.id.view_login_dialog_layout_content));
		// Tapping the dialog's layout closes it, and the form stays visible.
		dialog.getWindow().getDecorView().findViewById(R.id.view_login_dialog_layout).performClick();
		Wait.until(() -> !dialog.isShowing());
		assertEquals(View.VISIBLE, form.findViewById(R.id.view_no_register_edit).getVisibility());
		// Neither refused submission added a record.
		assertEquals(before, registrations().size());
	}

	/**
	 * The store's list of register-help submissions, read again on each call.
	 */
	private static List<Map<String, Object>> registrations() {
		return StandInServer.items("peerRegistrations");
	}
}
