/*
 * Tests the promotion centre, the contact profile and its edit screen, and the view of another
 * account, against StandInServer under a paused main looper. setUp gives the demo account role 1
 * and sets its name and phone in both the server record and the local EXTENSION_ADD_USER settings,
 * so screens that read either source agree. The centre helper opens GeneralizeCenterActivity with
 * a role string and waits until its info has loaded. Tests then follow the Intent each click
 * records and launch the targets themselves. After each edit, both the server record and the local
 * settings are checked.
 */
package com.jaldevik.weixinmh.fun.extension;

import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.DEMO;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.await;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.item;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.launch;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.text;
import static com.jaldevik.weixinmh.fun.extension.ExtensionSession.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The promotion centre, the profile, editing the contact's name and phone, another account's profile. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtensionProfileTest {

	/**
	 * Resets the role, name and phone before every test, because the role switch and the edits
	 * below change them.
	 */
	@Before
	public void setUp() throws Exception {
		ExtensionSession.login();
		Map<String, Object> user = item("spreadUsers", "fakeID", DEMO);
		user.put("spreadRole", "1");
		user.put("spreadName", "王小明");
		user.put("spreadPhone", "13800138000");
		// The local copy is set to match the server one, since the edit checks later read these
		// keys back.
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadName", "王小明");
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", "13800138000");
	}

	/**
	 * Opens the centre with the role as a string extra and hands it back only once it is ready to
	 * be clicked.
	 */
	private static GeneralizeCenterActivity centre(String userType) {
		// the promotion home's title button hands on the role as a string
		GeneralizeCenterActivity centre = launch(GeneralizeCenterActivity.class,
				ExtensionSession.intent(GeneralizeCenterActivity.class).putExtra("userType", userType));
		// the profile entry is enabled once the centre's info has come
		await(() -> centre.findViewById(R.id.extension_userdetail).isEnabled());
		return centre;
	}

	@Test
	public void centreLeadsToTheProfileWhereANameEditIsSavedAsTheName() {
		GeneralizeCenterActivity centre = centre("1");
		assertEquals("示例公众号", text(centre, R.id.view_extension_top_name));
		// Role 1 shows the balance with its label, 推广余额:100, and the ad_user tip.
		assertEquals("推广余额:100", text(centre, R.id.view_extension_top_money));
		assertEquals(centre.getString(R.string.ad_user), text(centre, R.id.tv_id_tip));

		centre.findViewById(R.id.extension_userdetail).performClick();
		Intent toProfile = shadowOf(centre).getNextStartedActivity();
		assertEquals(ExtensionUserActivity.class.getName(), toProfile.getComponent().getClassName());
		ExtensionUserActivity profile = launch(ExtensionUserActivity.class, toProfile);
		// The profile fills its rows after its own load, so the name is waited for first.
		await(() -> text(profile, R.id.user_name).equals("王小明"));
		assertEquals("13800138000", text(profile, R.id.phone_number));
		assertEquals("100", text(profile, R.id.bank_number));
		assertEquals("教育培训", text(profile, R.id.user_type_name));

		// The name row opens the edit screen with the current name already in its field.
		profile.findViewById(R.id.extension_user_name).performClick();
		Intent toEdit = shadowOf(profile).getNextStartedActivity();
		assertEquals(ExtensionUpdateNameAndPhoneActivity.class.getName(), toEdit.getComponent().getClassName());
		ExtensionUpdateNameAndPhoneActivity edit = launch(ExtensionUpdateNameAndPhoneActivity.class, toEdit);
		EditText field = edit.findViewById(R.id.nameandphone_name_edit);
		assertEquals("王小明", field.getText().toString());
		field.setText("王大明");
		edit.findViewById(R.id.tv_title_submit).performClick();
		// Submitting goes to the server and the screen finishes afterwards, so the store and
		// settings are read only after that wait.
		await(edit::isFinishing);
		assertEquals("王大明", item("spreadUsers", "fakeID", DEMO).get("spreadName"));
		// the name goes to the stored name; the stored phone stays
		assertEquals("王大明", GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER, "spreadName"));
		assertEquals("13800138000", GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER, "spreadPhone"));
	}

	/**
	 * The switch is offered in a popup. From role 1 its button stores role 2 and closes the
	 * centre. Already at role 2, it is refused in a dialog and the centre stays open.
	 */
	@Test
	public void switchingRoleChangesTheStoredRoleAndTheRoleHeldIsRefused() {
		GeneralizeCenterActivity centre = centre("1");
		centre.findViewById(R.id.rl_generalize_id).performClick();
		// The role menu is a PopupWindow, reached as the application's latest popup;
		// btn_share_friends is the button clicked to switch.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_share_friends).performClick();
		await(centre::isFinishing);
		assertEquals("2", item("spreadUsers", "fakeID", DEMO).get("spreadRole"));

		// as traffic owner the centre shows the level instead of the balance
		GeneralizeCenterActivity owner = centre("2");
		// Role 2 shows a level name where role 1 shows the balance, along with the flow_user tip.
		assertEquals("青铜流量主", text(owner, R.id.view_extension_top_money));
		assertEquals(owner.getString(R.string.flow_user), text(owner, R.id.tv_id_tip));
		owner.findViewById(R.id.rl_generalize_id).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_share_friends).performClick();
		// Waits for a dialog that has a content view, so the check below reads the refusal and not
		// an earlier dialog.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.view_login_dialog_layout_content) != null);
		assertEquals("您当前已是流量主", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.view_login_dialog_layout_content)).getText().toString());
		assertFalse(owner.isFinishing());
	}

	/**
	 * With strType "phone" the same edit screen changes the phone, and the name is kept.
	 */
	@Test
	public void phoneEditRefusesEmptyAndMalformedNumbersAndSavesAValidOne() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "王小明");
		map.put("phone", "13800138000");
		map.put("strType", "phone");
		ExtensionUpdateNameAndPhoneActivity edit = launch(ExtensionUpdateNameAndPhoneActivity.class,
				ExtensionSession.intent(ExtensionUpdateNameAndPhoneActivity.class).putExtra("map", (java.io.Serializable) map));
		EditText field = edit.findViewById(R.id.nameandphone_name_edit);
		field.setText("");
		edit.findViewById(R.id.tv_title_submit).performClick();
		// An empty field is refused with a toast, and nothing is sent.
		assertEquals("未输入内容", toast());
		field.setText("1380013");
		edit.findViewById(R.id.tv_title_submit).performClick();
		// A seven-digit number is refused as malformed, while the eleven-digit one below is
		// accepted.
		assertEquals("手机号格式错误", toast());
		assertFalse(edit.isFinishing());

		field.setText("13912345678");
		edit.findViewById(R.id.tv_title_submit).performClick();
		await(edit::isFinishing);
		// Only the phone changes, in the store and in the settings; the stored name keeps 王小明.
		assertEquals("13912345678", item("spreadUsers", "fakeID", DEMO).get("spreadPhone"));
		assertEquals("13912345678", GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER, "spreadPhone"));
		assertEquals("王小明", GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER, "spreadName"));
	}

	/**
	 * The status in the map decides what is shown. With status 2, another account's fans are
	 * hidden, and tapping their icon says only the order's publisher may see them. With status 1
	 * and the demo account, the count is shown.
	 */
	@Test
	public void anotherAccountsProfileShowsFansOnlyToTheOrdersPublisher() {
		// a seller looking at the advertiser of order 100001 (the order detail's advertiser row)
		Map<String, String> map = new HashMap<String, String>();
		map.put("fakeID", "3009876543");
		map.put("sid", "100001");
		map.put("status", "2");
		ExtensionUserDetailActivity advertiser = launch(ExtensionUserDetailActivity.class,
				ExtensionSession.intent(ExtensionUserDetailActivity.class).putExtra("map", (java.io.Serializable) map));
		await(() -> text(advertiser, R.id.orderdetail_userinfo_name).equals("李华的书屋"));
		assertEquals("微信号：lihua_books", text(advertiser, R.id.orderdetail_userinfo_wxnumber));
		assertEquals("资讯阅读", text(advertiser, R.id.userinfodetail_industry));
		// The fans count view is gone rather than empty for the seller.
		assertEquals(View.GONE, advertiser.findViewById(R.id.userinfodetail_fansnumber).getVisibility());
		advertiser.findViewById(R.id.userinfodetail_fansnumber_image).performClick();
		assertEquals("订单发布者才可以查看\n对方粉丝数", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.view_login_dialog_layout_content)).getText().toString());

		// the publisher looking at a seller (invites, the accepting accounts) sees the fans
		map.put("fakeID", DEMO);
		map.put("status", "1");
		ExtensionUserDetailActivity seller = launch(ExtensionUserDetailActivity.class,
				ExtensionSession.intent(ExtensionUserDetailActivity.class).putExtra("map", (java.io.Serializable) map));
		await(() -> text(seller, R.id.orderdetail_userinfo_name).equals("示例公众号"));
		// The publisher's view shows the account's fans count, 1280.
		assertEquals("1280", text(seller, R.id.userinfodetail_fansnumber));
	}
}
