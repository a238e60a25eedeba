/*
 * Drives the About screen from the settings screen, checking the version label, the embedded page,
 * the copy-and-launch of the WeChat id, the share sheet and how the page's WebViewClient routes
 * links. openFromSettings starts AboutUsActivity with the intent the settings click produced, so
 * it gets the extras a real navigation would give it. Launch failures are forced with
 * Robolectric's activity check, so the code's own error toast can be read back.
 */
package com.jaldevik.weixinmh.fun.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.setting.SettingUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About (reached from the settings screen): version, the page, copying the WeChat id, the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	/**
	 * Builds the settings screen, clicks its About row, and builds AboutUsActivity from the intent
	 * that click started.
	 */
	private AboutUsActivity openFromSettings() {
		Application app = RuntimeEnvironment.getApplication();
		SettingUpActivity settings = Robolectric.buildActivity(SettingUpActivity.class,
				new Intent(app, SettingUpActivity.class)).setup().get();
		settings.findViewById(R.id.lblAboutUs).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
	}

	/**
	 * The app's toast uses a custom view, so the text is read from common_tips_text inside it, not
	 * from the toast's message.
	 */
	private static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText()
				.toString();
	}

	@Test
	public void showsVersionAndPageCopiesTheWeChatIdAndShares() {
		AboutUsActivity activity = openFromSettings();
		assertEquals("V1.0", ((TextView) activity.findViewById(R.id.txt_Versionnumber)).getText().toString());
		WebView page = (WebView) activity.findViewById(R.id.tv_setting_aboutus_phone);
		// The page shown on About is expected to be SettingURL.qPic.
		assertEquals(SettingURL.qPic, shadowOf(page).getLastLoadedUrl());

		// no WeChat app on this machine: launching it fails and the code says so
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.setting_aboutus_wx).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The id is on the clipboard even though the launch then fails, so copying comes before
		// launching.
		assertEquals("demo_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("请先安装微信", lastToast());

		activity.findViewById(R.id.rl_shareFriend).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// Each pass clicks one share option, idles the looper so a posted dismissal runs, checks
		// that the sheet closed, then reopens it. The last reopen leaves it showing for the cancel
		// check.
		for (int id : new int[] { R.id.ll_qq, R.id.ll_weiBo, R.id.ll_wxFriend }) {
			sheet.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(sheet.isShowing());
			activity.findViewById(R.id.rl_shareFriend).performClick();
		}
		sheet.findViewById(R.id.tv_cancel).performClick();
		assertFalse(sheet.isShowing());
	}

	@Test
	public void pageLinksOpenOutsideAndQqChatLinksAreRewritten() {
		AboutUsActivity activity = openFromSettings();
		WebView page = (WebView) activity.findViewById(R.id.tv_setting_aboutus_phone);
		WebViewClient client = shadowOf(page).getWebViewClient();
		Application app = RuntimeEnvironment.getApplication();

		assertTrue(client.shouldOverrideUrlLoading(page, "intent://im/chat?chat_type=wpa&uin=10001"));
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(app).getNextStartedActivity().getDataString());
		// A plain http link is also taken out of the WebView and opened with ACTION_VIEW on the
		// same URL.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://m.appserver.example/help.php"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://m.appserver.example/help.php", next.getDataString());
	}
}
