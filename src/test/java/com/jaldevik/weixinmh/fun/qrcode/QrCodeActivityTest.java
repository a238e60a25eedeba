/*
 * Opens the QR card screen as the logged-in demo account, waits for its QR image, then saves it
 * through the popup. The test checks the saved file, the confirming toast, and the media-scan
 * broadcast for the gallery. setUp marks external storage as mounted before anything is launched.
 */
package com.jaldevik.weixinmh.fun.qrcode;

import static com.jaldevik.weixinmh.fun.peer.PeerLogin.intent;
import static com.jaldevik.weixinmh.fun.peer.PeerLogin.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.peer.PeerLogin;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The QR card (the console's QR image, saved to the gallery). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QrCodeActivityTest {

	@Before
	public void setUp() throws Exception {
		PeerLogin.login();
		// Set in setUp, before the activity starts, so the save step sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void qrCardIsLoadedAndSaved() {
		// 公众号设置页“二维码名片”
		QrCodeActivity card = launch(QrCodeActivity.class, intent(QrCodeActivity.class));
		ImageView qr = card.findViewById(R.id.activity_code_detail_qr);
		// Both conditions are awaited: the width check needs the bitmap, and the click below needs
		// the listener.
		Wait.until(() -> qr.getDrawable() instanceof BitmapDrawable && qr.hasOnClickListeners());
		// The loaded QR bitmap is expected to be 172 pixels wide.
		assertEquals(172, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

		qr.performClick();
		// The click on the image opens a dialog, and its save button writes the picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_popup_save).performClick();
		File saved = new File(QrCodeLogic.pictureURl, "temp.jpeg");
		// File.length() is 0 for a missing file, so this checks both that temp.jpeg exists and
		// that it has content.
		assertTrue(saved.length() > 0);
		assertEquals("已保存至相册", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.common_tips_text)).getText()));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The most recent broadcast must be the media-scanner request, which adds the saved file
		// to the gallery.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
	}
}
