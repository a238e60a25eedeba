/*
 * Covers the news material screens on both login paths: ImageMaterialMainActivity's list, preview
 * and delete; ImageMaterialEditActivity's add, edit and article counter; and
 * ImageMaterialEditListActivity for an authorized material. keepMaterials copies each seeded
 * mpMaterials entry before every test, and restoreMaterials puts the copies back afterwards. The
 * editor's body is supplied by calling the result callback held by InterfaceDataInstanse directly.
 * A finished editor is expected to return result code 12345, and saved materials are looked up by
 * media_id with the material helper.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The news materials (ImageMaterialMainActivity): the list and a delete, from the API or from the
 * console; a material added (ImageMaterialEditActivity) with a cover from the album and one edited, on the console
 * or through the API of an authorized login.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMaterialMainActivityTest {

	/** The store's materials as seeded; each test's adds, edits and deletes are undone after it. */
	private List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();

	@Before
	public void keepMaterials() {
		// Each copy is a new LinkedHashMap holding the entry's top-level fields. Nested values,
		// such as the content map and its news_item list, are the same objects in the copy and in
		// the store.
		for (Map<String, Object> m : StandInServer.items("mpMaterials")) {
			kept.add(new java.util.LinkedHashMap<String, Object>(m));
		}
	}

	@After
	public void restoreMaterials() {
		synchronized (StandInServer.store()) {
			// Clearing and refilling happen under the store's lock, so other locked readers never
			// see the list half restored.
			StandInServer.items("mpMaterials").clear();
			StandInServer.items("mpMaterials").addAll(kept);
		}
	}

	@Test
	public void listsTheMaterialsAndDeletesOneAfterTheConfirmation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		Constants.appKey = StoredUser.storeAuthorized(app, "demo@mp.example").getAppKey();
		MainActivity.isAuthorizeLogin = true;
		ImageMaterialMainActivity activity = Robolectric.buildActivity(ImageMaterialMainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.imagematerial_main_listview);
		// The two seeded materials must be listed before a row is used.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// the newest first: its delete, then 确定 in the confirmation
		list.getAdapter().getView(0, null, list).findViewById(R.id.groupimagemessage_iamge_text_del_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		// The delete is done once the adapter shrinks to one row, which leaves m_1001.
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertNull(material("m_1002"));
		// On the API path the adapter's items are ImageMaterialBean objects. On the console path,
		// tested next, they are maps keyed by app_id.
		assertEquals("m_1001", String.valueOf(((com.jaldevik.weixinmh.common.bean.ImageMaterialBean) list.getAdapter().getItem(0)).getMedia_id()));
	}

	@Test
	public void aConsoleLoginListsTheConsolesMaterialsPreviewsOneAndDeletesOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		ImageMaterialMainActivity activity = Robolectric.buildActivity(ImageMaterialMainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.imagematerial_main_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// its cover (the seeded mp.weixin.qq.com/cover/1001.png) shows
		ImageView cover = list.getAdapter().getView(1, null, list).findViewById(R.id.groupmessage_one_image);
		// The cover image loads in the background, so the test waits for the view to get a
		// drawable.
		Wait.until(() -> cover.getDrawable() != null);

		// the older one's preview opens in the in-app browser
		list.getAdapter().getView(1, null, list).findViewById(R.id.activity_groupimage_list_item).performClick();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The preview's link goes in the "map" extra under content_url.
		assertEquals("https://mp.weixin.qq.com/s/m_1001",
				((Map<?, ?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("map")).get("content_url"));

		// the newest (two articles) first: its delete, then 确定 in the confirmation
		list.getAdapter().getView(0, null, list).findViewById(R.id.groupimagemessage_iamge_text_del_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertNull(material("m_1002"));
		// Console items are plain maps, so the remaining material is found by its app_id.
		assertEquals("m_1001", ((Map<?, ?>) list.getAdapter().getItem(0)).get("app_id"));
	}

	@Test
	public void aConsoleLoginAddsAMaterialWithACoverFromTheAlbum() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		ImageMaterialMainActivity main = Robolectric.buildActivity(ImageMaterialMainActivity.class).setup().get();
		main.findViewById(R.id.imagematerial_main_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
		ImageMaterialEditActivity edit = Robolectric.buildActivity(ImageMaterialEditActivity.class, add.intent).setup().get();
		// Idling the main looper lets the editor's posted setup run before its fields are looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.edit_fragment_title)).setText("新店开业");
		// the body, as the rich-text editor (a WebView, which loads nothing here) hands it back
		edit.findViewById(R.id.edit_fragment_content).performClick();
		// The content click only starts ImageMaterialContentActivity. The body arrives through the
		// callback on the next line instead of an activity result.
		assertEquals(ImageMaterialContentActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		InterfaceDataInstanse.getInstanse().getInterfaceResultData().reslutData("<p>欢迎光临</p>");
		edit.findViewById(R.id.tv_title_submit).performClick();
		// With a title and a body but no cover, saving is refused with the "cover cannot be empty"
		// toast and nothing is stored.
		assertEquals("封面不能为空", toast());

		// The storage permissions are granted before the album option is used.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		edit.findViewById(R.id.edit_fragment_image).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// A real PNG file is written to the cache directory so that the file Uri returned below
		// points to readable image data.
		File photo = new File(app.getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // "保存图片中......" until the upload answers

		edit.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(edit::isFinishing);
		assertEquals(12345, shadowOf(edit).getResultCode());
		// The added material is stored under m_1003, and its first news_item article carries the
		// fields entered here.
		Map<?, ?> article = (Map<?, ?>) ((List<?>) ((Map<?, ?>) material("m_1003").get("content")).get("news_item")).get(0);
		assertEquals("新店开业", article.get("title"));
		assertEquals("<p>欢迎光临</p>", article.get("content"));
		// The cover comes from the upload, so its URL is on the mmbiz.qpic.cn host, unlike the
		// seeded covers.
		assertTrue(String.valueOf(article.get("thumb_url")).startsWith("https://mmbiz.qpic.cn/"));
	}

	@Test
	public void deletingTheSecondOfTwoArticlesCountsOneOfOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		// An intent with no extras opens the editor for a new material, starting with one article.
		ImageMaterialEditActivity edit = Robolectric.buildActivity(ImageMaterialEditActivity.class,
				new Intent(app, ImageMaterialEditActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView count = edit.findViewById(R.id.iamgematerial_edit_count);
		edit.findViewById(R.id.edit_fragment_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The counter shows the current article over the total, so adding a second article reads
		// "2/2".
		assertEquals("2/2", count.getText().toString());
		// on the second article, its delete confirmed
		edit.findViewById(R.id.edit_fragment_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_business_view_qx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the second article leaves one article and moves back to the first, so the
		// counter reads "1/1".
		assertEquals("1/1", count.getText().toString());
	}

	@Test
	public void aConsoleLoginEditsAMaterialFromTheListAndSavesItInPlace() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		ImageMaterialMainActivity main = Robolectric.buildActivity(ImageMaterialMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.imagematerial_main_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// the older one's edit opens the editor, which loads the material from the console
		list.getAdapter().getView(1, null, list).findViewById(R.id.groupimagemessage_iamge_text_eidt).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		ImageMaterialEditActivity edit = Robolectric.buildActivity(ImageMaterialEditActivity.class, opened.intent).setup().get();
		// The editor loads the material from the console in the background; the wait ends once the
		// title field shows the stored title.
		Wait.until(() -> edit.findViewById(R.id.edit_fragment_title) != null
				&& "春季新品上市".equals(((EditText) edit.findViewById(R.id.edit_fragment_title)).getText().toString()));
		((EditText) edit.findViewById(R.id.edit_fragment_title)).setText("春季新品到店");
		edit.findViewById(R.id.edit_fragment_content).performClick();
		InterfaceDataInstanse.getInstanse().getInterfaceResultData().reslutData("<p>三款新品今日到店</p>");
		edit.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(edit::isFinishing);
		assertEquals(12345, shadowOf(edit).getResultCode());
		// An edit saves in place, so no new m_1003 appears and m_1001 holds the new title and
		// body.
		assertNull(material("m_1003"));
		Map<?, ?> article = (Map<?, ?>) ((List<?>) ((Map<?, ?>) material("m_1001").get("content")).get("news_item")).get(0);
		assertEquals("春季新品到店", article.get("title"));
		assertEquals("<p>三款新品今日到店</p>", article.get("content"));
		// The cover was not touched in the editor, so the seeded cover URL is kept.
		assertEquals("https://mp.weixin.qq.com/cover/1001.png", article.get("thumb_url"));

		// back in the list, the saved material comes first
		shadowOf(main).receiveResult(opened.intent, 12345, null);
		// After the editor's result, the list reloads with the saved material at position 0.
		Wait.until(() -> "春季新品到店".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("title")));
	}

	@Test
	public void anAuthorizedLoginEditsAMaterialsArticleAndAddsAMaterialWithACover() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		Constants.appKey = StoredUser.storeAuthorized(app, "demo@mp.example").getAppKey();
		MainActivity.isAuthorizeLogin = true;
		ImageMaterialMainActivity main = Robolectric.buildActivity(ImageMaterialMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.imagematerial_main_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// the older one's edit lists its articles; the first opens in the editor
		list.getAdapter().getView(1, null, list).findViewById(R.id.groupimagemessage_iamge_text_eidt_more).performClick();
		ImageMaterialEditListActivity articles = Robolectric.buildActivity(ImageMaterialEditListActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		ListView lv = articles.findViewById(R.id.lv_edit);
		// The first article is the one opened, and the title check below confirms it.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ImageMaterialEditActivity edit = Robolectric.buildActivity(ImageMaterialEditActivity.class,
				shadowOf(articles).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("春季新品上市", ((EditText) edit.findViewById(R.id.edit_fragment_title)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_fragment_title)).setText("春季新品到店");
		edit.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(edit::isFinishing);
		assertEquals(12345, shadowOf(edit).getResultCode());
		Map<?, ?> article = (Map<?, ?>) ((List<?>) ((Map<?, ?>) material("m_1001").get("content")).get("news_item")).get(0);
		assertEquals("春季新品到店", article.get("title"));
		// A title-only edit keeps the article's stored cover.
		assertEquals("https://mp.weixin.qq.com/cover/1001.png", article.get("thumb_url"));

		// a new one: its cover from the album is uploaded as an image material first
		main.findViewById(R.id.imagematerial_main_btn).performClick();
		ImageMaterialEditActivity add = Robolectric.buildActivity(ImageMaterialEditActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) add.findViewById(R.id.edit_fragment_title)).setText("新店开业");
		add.findViewById(R.id.edit_fragment_content).performClick();
		InterfaceDataInstanse.getInstanse().getInterfaceResultData().reslutData("<p>欢迎光临</p>");
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		add.findViewById(R.id.edit_fragment_image).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		File photo = new File(app.getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		add.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(add::isFinishing);
		assertEquals(12345, shadowOf(add).getResultCode());
		Map<?, ?> added = (Map<?, ?>) ((List<?>) ((Map<?, ?>) material("m_1003").get("content")).get("news_item")).get(0);
		assertEquals("新店开业", added.get("title"));
		// The new material's cover was uploaded from the album, so it lives on the mmbiz.qpic.cn
		// host.
		assertTrue(String.valueOf(added.get("thumb_url")).startsWith("https://mmbiz.qpic.cn/"));
	}

	/** The text of the app's toast (CommonToast shows its text in its own view). */
	private static String toast() {
		// Same lookup as GraphicRulesTest.toast; it throws if no toast has been shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText().toString();
	}

	static Map<String, Object> material(String mediaId) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMaterials")) {
				// Matches on media_id and returns null when no material matches, so a caller's
				// chained get throws if the expected material is absent.
				if (mediaId.equals(m.get("media_id"))) {
					return m;
				}
			}
		}
		return null;
	}
}
