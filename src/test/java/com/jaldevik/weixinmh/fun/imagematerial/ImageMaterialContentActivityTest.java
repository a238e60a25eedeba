/*
 * Opens the article body editor, ImageMaterialContentActivity, for an authorized login. It takes a
 * picture through the camera option of the insert-image popup and expects StandInServer's mpImages
 * list to gain exactly one image with a non-zero size. The camera is answered with receiveResult
 * and a small bitmap in the "data" extra, which is where an ACTION_IMAGE_CAPTURE result without an
 * output file carries its thumbnail.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The article body editor (ImageMaterialContentActivity): a photo from the camera is uploaded for the body. */
@RunWith(RobolectricTestRunner.class)
public class ImageMaterialContentActivityTest {

	@Test
	public void aPhotoFromTheCameraIsUploadedForTheBody() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		Constants.appKey = StoredUser.storeAuthorized(app, "demo@mp.example").getAppKey();
		MainActivity.isAuthorizeLogin = true;
		ImageMaterialContentActivity editor = Robolectric.buildActivity(ImageMaterialContentActivity.class,
				new Intent(app, ImageMaterialContentActivity.class).putExtra("strType", "<p>正文</p>")
						.putExtra("isEdit", false).putExtra("saveKey", "j13_body")).setup().get();
		// The size before the upload is both the target of the wait (one more) and the index of
		// the new image.
		int uploaded = StandInServer.items("mpImages").size();

		editor.findViewById(R.id.action_insert_image).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		// The editor starts the platform's image-capture action for a result, and the next line
		// answers that request.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));

		// The upload runs without blocking the test, so the test waits until the list has grown by
		// exactly one.
		Wait.until(() -> StandInServer.items("mpImages").size() == uploaded + 1);
		Map<String, Object> image = StandInServer.items("mpImages").get(uploaded);
		// (the editor puts it in the body once its page has loaded, which needs a real WebView)
		assertTrue(((Number) image.get("size")).longValue() > 0);
	}
}
