package com.jaldevik.weixinmh.fun.imagematerial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.ListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The news materials of an authorized login (ImageMaterialMainActivity): the list from the API, a delete. */
@RunWith(RobolectricTestRunner.class)
public class ImageMaterialMainActivityTest {

	@Test
	public void listsTheMaterialsAndDeletesOneAfterTheConfirmation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		Constants.appKey = StoredUser.storeAuthorized(app, "demo@mp.example").getAppKey();
		MainActivity.isAuthorizeLogin = true;
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>(StandInServer.items("mpMaterials"));
		try {
			ImageMaterialMainActivity activity = Robolectric.buildActivity(ImageMaterialMainActivity.class).setup().get();
			ListView list = activity.findViewById(R.id.imagematerial_main_listview);
			Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

			// the newest first: its delete, then 确定 in the confirmation
			list.getAdapter().getView(0, null, list).findViewById(R.id.groupimagemessage_iamge_text_del_more).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_business_view_qx).performClick();
			Wait.until(() -> list.getAdapter().getCount() == 1);
			assertNull(material("m_1002"));
			assertEquals("m_1001", String.valueOf(((com.jaldevik.weixinmh.common.bean.ImageMaterialBean) list.getAdapter().getItem(0)).getMedia_id()));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMaterials").clear();
				StandInServer.items("mpMaterials").addAll(kept);
			}
		}
	}

	static Map<String, Object> material(String mediaId) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMaterials")) {
				if (mediaId.equals(m.get("media_id"))) {
					return m;
				}
			}
		}
		return null;
	}
}
