/*
 * Runs the phone-binding screen against the StandInServer. A malformed number is rejected locally
 * and a valid one gets a code. The wrong code is refused, and the sent code binds the number and
 * finishes with it as the result. The server's user record is found by the stored account's fakeId
 * and reset to an empty mobile afterwards.
 */
package com.jaldevik.weixinmh.fun.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone from the accounts screen: a code is sent, a wrong one is refused, the right one binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

	@Test
	public void theSentCodeBindsThePhoneAndAWrongOneIsRefused() throws Exception {
		StandInServer.start();
		String fakeId = StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example").getFakeId();
		Map<String, Object> user = null;
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			user = fakeId.equals(u.get("fakeID")) ? u : user;
		}
		BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
		EditText phone = bind.findViewById(R.id.et_mobliePhone);
		EditText code = bind.findViewById(R.id.et_qrCode);

		// a mistyped number is caught before anything is sent
		phone.setText("1380013800");
		bind.findViewById(R.id.bt_send).performClick();
		assertEquals("手机格式错误", toast());
		phone.setText("13800138000");
		bind.findViewById(R.id.bt_send).performClick();
		Wait.until(() -> "发送成功".equals(toast()));
		String sent = null;
		// Takes the last code recorded for this number, so a leftover code from an earlier send is
		// skipped.
		for (Map<String, Object> sms : StandInServer.items("smsCodes")) {
			sent = "13800138000".equals(sms.get("mobile")) ? String.valueOf(sms.get("code")) : sent;
		}

		// Guarantees a wrong code: 654321 if the sent code is 123456, otherwise 123456.
		code.setText(sent.equals("123456") ? "654321" : "123456");
		bind.findViewById(R.id.bt_binding).performClick();
		Wait.until(() -> "验证码错误".equals(toast()));
		assertFalse(bind.isFinishing());
		// A refused code leaves mobile at its empty-string starting value.
		assertEquals("", user.get("mobile"));

		code.setText(sent);
		bind.findViewById(R.id.bt_binding).performClick();
		Wait.until(bind::isFinishing);
		try {
			assertEquals(7777, shadowOf(bind).getResultCode());
			assertEquals("13800138000", shadowOf(bind).getResultIntent().getStringExtra("mobilePhone"));
			assertEquals("13800138000", user.get("mobile"));
		} finally {
			// Puts the empty string back rather than removing the key, because the wrong-code
			// check expects the field present and empty.
			user.put("mobile", "");
		}
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText().toString();
	}
}
