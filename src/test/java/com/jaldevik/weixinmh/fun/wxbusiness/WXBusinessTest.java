/*
 * Drives the shop screens against StandInServer's "wsyProducts", "wsyOrders" and "wsyUploads"
 * collections. It covers moving products between the on-sale and off-shelf lists, editing a
 * product's photos and name, shipping orders and paging through them, and adding a product with
 * album and camera photos. The class runs in PAUSED looper mode, so work posted to the main looper
 * runs only when a test idles it or waits with Wait. The store lasts as long as the class's JVM,
 * so tests that change statuses or lists save them first and restore them in finally. The helpers
 * at the end read the store under its lock and find items by the string value of one key.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.photochoose.AlbumActivity;
import com.jaldevik.weixinmh.fun.photochoose.PhotoChooseActivity;
import com.jaldevik.weixinmh.fun.zoom.Bimp;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The micro-shop: products on and off the shelf, editing one, its orders, adding one with photos. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WXBusinessTest {

	/**
	 * The stored demo account's fake id: products are counted and changed only when their "fakeID"
	 * equals it.
	 */
	private static final String DEMO = "3001234567";

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StoredUser.store(RuntimeEnvironment.getApplication(), "demo@mp.example");
		MainActivity.initLogin();
		// the store lives as long as the class's JVM: the seeded order to ship stays to be shipped
		order("o5001").put("status", "1");
	}

	@Test
	public void shopTakesAProductOffAndPutsAnotherBackThenRefreshesTheShopPage() {
		// p1002 is set on sale and p1003 off the shelf, so the counts below hold whatever earlier
		// tests left.
		product("p1002").put("status", "1");
		product("p1003").put("status", "2");
		// the shop page the shop's web view shows, from the app server's reply to the console login
		Wait.consoleLogin("demo@mp.example");
		// The expected page address is the app server's shop page with the demo id as "fakeID".
		String shopPage = "http://m2.appserver.example/shop/index.php?fakeID=" + DEMO;
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WXBusinessWebViewFragment web = new WXBusinessWebViewFragment();
		// commitNow attaches the fragment at once, so its web view exists for the lookup on the
		// next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
		WebView page = web.getView().findViewById(R.id.view_common_webview);
		assertEquals(shopPage, shadowOf(page).getLastLoadedUrl());

		// nothing in the app starts the shop: launched directly
		WXBusinessActivity shop = Robolectric.buildActivity(WXBusinessActivity.class).setup().get();
		ListView onSale = shop.findViewById(R.id.fragment_wx_business_listview);
		// on sale: the seeded p1001, p1002 first, then any product added by another test
		int shown = onShelf("1");
		// The expected count comes from the store, taken before the wait, so it also covers
		// products other tests added.
		Wait.until(() -> onSale.getAdapter() != null && onSale.getCount() == shown);
		// Row 0 is p1001, the product whose id the orders intent below carries.
		assertEquals("2", text(onSale.getChildAt(0), R.id.adapter_wx_business_number));
		// the order badge opens the product's orders
		onSale.getChildAt(0).findViewById(R.id.adapter_wx_business_shop).performClick();
		Intent orders = shadowOf(shop).getNextStartedActivity();
		assertEquals(WXBusinessIndentActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("p1001", map(orders).get("productID"));

		// 下架 from the row's menu, confirmed: the product (its picture flying to the other tab) leaves the list
		menu(onSale.getAdapter().getView(1, null, onSale), "下架").performClick();
		// The confirm button of the dialog the menu entry opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_business_view_qd).performClick();
		// Both the server's status and the list must change: the status becomes "2" and the list
		// has one row fewer.
		Wait.until(() -> "2".equals(product("p1002").get("status")) && onSale.getCount() == shown - 1);

		// 已下架: both products off the shelf; 上架 puts one back
		shop.findViewById(R.id.activity_wx_business_out).performClick();
		ListView off = shop.findViewById(R.id.fragment_wx_business_out_listview);
		Wait.until(() -> off.getAdapter() != null && off.getCount() == onShelf("2"));
		// The off-shelf order isn't fixed, so the row is picked by its title; clicking it must put
		// p1003 back on sale.
		int row = "帆布袋".equals(text(off.getChildAt(0), R.id.adapter_wx_business_item_out_title)) ? 0 : 1;
		off.getChildAt(row).findViewById(R.id.adapter_wx_business_out_sj).performClick();
		// After the move the off-shelf list matches the store's count again, one fewer than
		// before.
		Wait.until(() -> "1".equals(product("p1003").get("status")) && off.getCount() == onShelf("2"));

		// 完成 after a shelf change reloads the shop page
		shop.findViewById(R.id.activity_wx_business_over).performClick();
		// 完成 after a shelf change reloads the shop's web page exactly once and closes the screen.
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertTrue(shop.isFinishing());
	}

	@Test
	public void anOffShelfPageThatOpenedEmptyShowsTheProductTakenDownLater() {
		// Every demo status is saved, so finally can put the store back whatever this test
		// changes.
		Map<String, String> before = statuses();
		try {
			// every product on sale: the off-shelf page opens empty
			setStatuses("1");
			WXBusinessActivity shop = Robolectric.buildActivity(WXBusinessActivity.class).setup().get();
			ListView onSale = shop.findViewById(R.id.fragment_wx_business_listview);
			int shown = onShelf("1");
			Wait.until(() -> onSale.getAdapter() != null && onSale.getCount() == shown);
			shop.findViewById(R.id.activity_wx_business_out).performClick();
			ListView off = shop.findViewById(R.id.fragment_wx_business_out_listview);
			// A count of 0 can't tell "empty" from "not loaded yet", so the test waits for the
			// loading view to go first.
			Wait.until(() -> loaded(off));
			assertEquals(0, off.getCount());
			// 下架 one, then back on 已下架 it shows
			shop.findViewById(R.id.activity_wx_business_sell).performClick();
			menu(onSale.getAdapter().getView(0, null, onSale), "下架").performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialg_business_view_qd).performClick();
			Wait.until(() -> onSale.getCount() == shown - 1);
			shop.findViewById(R.id.activity_wx_business_out).performClick();
			// The off-shelf page that opened empty now lists the one product taken down.
			Wait.until(() -> off.getAdapter() != null && off.getCount() == 1);
		} finally {
			restore(before);
		}
	}

	@Test
	public void productsDeletedMeanwhileStayWhereTheyWereWhenMoved() throws Exception {
		Map<String, String> before = statuses();
		// A copy of the product list, so finally can put back the two products this test deletes.
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>(StandInServer.items("wsyProducts"));
		try {
			product("p1002").put("status", "1");
			product("p1003").put("status", "2");
			WXBusinessActivity shop = Robolectric.buildActivity(WXBusinessActivity.class).setup().get();
			ListView onSale = shop.findViewById(R.id.fragment_wx_business_listview);
			int shown = onShelf("1");
			Wait.until(() -> onSale.getAdapter() != null && onSale.getCount() == shown);
			shop.findViewById(R.id.activity_wx_business_out).performClick();
			ListView off = shop.findViewById(R.id.fragment_wx_business_out_listview);
			int offShelf = onShelf("2");
			Wait.until(() -> off.getAdapter() != null && off.getCount() == offShelf);
			// both are deleted from another device: the server refuses to move them
			synchronized (StandInServer.store()) {
				// The products are removed under the store's lock while the screen is open, so
				// both later moves refer to products the server no longer has.
				StandInServer.items("wsyProducts").removeIf(p -> "p1002".equals(p.get("productID")) || "p1003".equals(p.get("productID")));
			}
			int row = "帆布袋".equals(text(off.getChildAt(0), R.id.adapter_wx_business_item_out_title)) ? 0 : 1;
			off.getChildAt(row).findViewById(R.id.adapter_wx_business_out_sj).performClick();
			shop.findViewById(R.id.activity_wx_business_sell).performClick();
			menu(onSale.getAdapter().getView(1, null, onSale), "下架").performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialg_business_view_qd).performClick();
			// No state change can be waited for here. Two settle rounds let both refused replies
			// arrive before the counts are checked as unchanged.
			Wait.settle();
			Wait.settle();
			assertEquals(shown, onSale.getCount());
			assertEquals(offShelf, off.getCount());
		} finally {
			synchronized (StandInServer.store()) {
				// The list is restored before the statuses, because restore looks up every saved
				// id and needs p1002 and p1003 back in the list.
				StandInServer.items("wsyProducts").clear();
				StandInServer.items("wsyProducts").addAll(kept);
			}
			restore(before);
		}
	}

	@Test
	public void anOnSalePageThatOpenedEmptyShowsTheProductPutBackLater() {
		Map<String, String> before = statuses();
		try {
			// every product off the shelf: the on-sale page opens empty
			setStatuses("2");
			WXBusinessActivity empty = Robolectric.buildActivity(WXBusinessActivity.class).setup().get();
			ListView none = empty.findViewById(R.id.fragment_wx_business_listview);
			Wait.until(() -> loaded(none));
			assertEquals(0, none.getCount());
			// 上架 one, then back on 在售 it shows
			empty.findViewById(R.id.activity_wx_business_out).performClick();
			ListView all = empty.findViewById(R.id.fragment_wx_business_out_listview);
			int offShelf = onShelf("2");
			Wait.until(() -> all.getAdapter() != null && all.getCount() == offShelf);
			all.getChildAt(0).findViewById(R.id.adapter_wx_business_out_sj).performClick();
			Wait.until(() -> all.getCount() == offShelf - 1);
			empty.findViewById(R.id.activity_wx_business_sell).performClick();
			Wait.until(() -> none.getAdapter() != null && none.getCount() == 1);
		} finally {
			restore(before);
		}
	}

	@Test
	public void editingReordersAndDeletesImagesAndSavesWithAnAlbumPicture() throws Exception {
		Map<String, String> row = new HashMap<String, String>();
		row.put("productID", "p1002");
		// The edit screen reads the product from the "map" extra; only its "productID" is given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXBusinessEditActivity.class).putExtra("map", (Serializable) row);
		ActivityController<WXBusinessEditActivity> controller = Robolectric.buildActivity(WXBusinessEditActivity.class, intent).setup();
		WXBusinessEditActivity edit = controller.get();
		AdapterView<?> grid = edit.findViewById(R.id.noScrollgridview);
		// Two grid items means the one stored photo plus the add tile.
		Wait.until(() -> grid.getAdapter() != null && grid.getCount() == 2);
		assertEquals("挂耳咖啡", ((EditText) edit.findViewById(R.id.activity_shop_name_input)).getText().toString());
		// the product's stored photo (/static/shop/p1002_1.jpg) shows
		ImageView photo = grid.getChildAt(0).findViewById(R.id.item_grida_image);
		Wait.until(() -> photo.getDrawable() != null);

		// the add tile offers the album; the picture chosen there joins the grid before the tile
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertEquals(AlbumActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		pick(picture("album.jpg", 1234));
		// Runs the edit screen from pause to resume, as returning from the album would. The grid
		// then shows the picked picture before the add tile, for 3 items.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getCount());

		// a name left empty is refused
		((EditText) edit.findViewById(R.id.activity_shop_name_input)).setText("");
		edit.findViewById(R.id.tv_title_submit).performClick();
		// An empty name is refused with the register_alart text as a toast.
		assertEquals(edit.getString(R.string.register_alart), toast());
		((EditText) edit.findViewById(R.id.activity_shop_name_input)).setText("挂耳咖啡（新）");
		edit.findViewById(R.id.tv_title_submit).performClick();
		// The server then has two images for the product: the stored one and the uploaded one.
		Wait.until(() -> images("p1002").size() == 2);
		assertEquals("挂耳咖啡（新）", product("p1002").get("name"));
		// The upload's recorded size matches the 1234 bytes written by picture().
		assertEquals(1234, ((Number) upload("p1002").get("size")).intValue());
		// The screen finishes only after a delay, so two seconds of looper time pass before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(edit.isFinishing());

		// on the server's images: dragging swaps two, the arrow deletes one
		ActivityController<WXBusinessEditActivity> again = Robolectric.buildActivity(WXBusinessEditActivity.class, intent).setup();
		AdapterView<?> grid2 = again.get().findViewById(R.id.noScrollgridview);
		// Reopened, the grid shows the server's two images plus the add tile.
		Wait.until(() -> grid2.getAdapter() != null && grid2.getCount() == 3);
		// The seq of the server's first image, followed through the swap and the delete.
		String first = String.valueOf(images("p1002").get(0).get("seq"));
		WXBusinessEditAdapter adapter = (WXBusinessEditAdapter) grid2.getAdapter();
		// Swapping items 0 and 1 and marking the adapter changed is how a drag ends. After that,
		// the server's second image is the one that was first.
		adapter.reorderItems(0, 1);
		adapter.setChageItem();
		adapter.notifyDataSetChanged();
		Wait.until(() -> first.equals(String.valueOf(images("p1002").get(1).get("seq"))));
		// After the swap, tile 0 holds the former second image, so deleting it leaves the image
		// whose seq was saved above.
		grid2.getChildAt(0).findViewById(R.id.item_grida_image_arrow).performClick();
		Wait.until(() -> images("p1002").size() == 1 && grid2.getCount() == 2);
		assertEquals(first, String.valueOf(images("p1002").get(0).get("seq")));
	}

	@Test
	public void shippingAnOrderMarksItShippedAndCountsIt() {
		Map<String, String> row = new HashMap<String, String>();
		row.put("productID", "p1001");
		row.put("name", "手工曲奇");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXBusinessIndentActivity.class).putExtra("map", (Serializable) row);
		WXBusinessIndentActivity indent = Robolectric.buildActivity(WXBusinessIndentActivity.class, intent).setup().get();
		// One page per order to ship: two for p1001.
		ViewPager pages = indent.findViewById(R.id.fragment_business_shiped_viewpager);
		Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		View page = null;
		// The ViewPager's children aren't in a set order, so the order is found by the buyer name
		// on its page.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View child = pages.getChildAt(i);
			if ("张三".equals(text(child, R.id.fragment_business_shiped_item_name_input))) {
				page = child;
			}
		}
		assertEquals("已付款", text(page, R.id.fragment_business_shiped_item_pricetype));
		page.findViewById(R.id.activity_bank_edit_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_business_view_qd).performClick();
		// Shipping sets o5001's status to "3" and removes its page, leaving one.
		Wait.until(() -> "3".equals(order("o5001").get("status")) && pages.getAdapter().getCount() == 1);
		// The shipped count text is searched for anywhere in the screen's views.
		assertTrue(find(indent.getWindow().getDecorView(), "已发货 1") != null);
	}

	@Test
	public void anOrderTheServerRefusesToShipStaysInTheList() throws Exception {
		Map<String, String> row = new HashMap<String, String>();
		row.put("productID", "p1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXBusinessIndentActivity.class).putExtra("map", (Serializable) row);
		WXBusinessIndentActivity indent = Robolectric.buildActivity(WXBusinessIndentActivity.class, intent).setup().get();
		ViewPager pages = indent.findViewById(R.id.fragment_business_shiped_viewpager);
		Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		// meanwhile the order is shipped from another device, so the server refuses to ship it again
		synchronized (StandInServer.store()) {
			// Changed under the store's lock after the pages loaded, so the server sees the order
			// as already shipped when the confirm arrives.
			order("o5001").put("status", "3");
		}
		View page = pages.getChildAt("张三".equals(text(pages.getChildAt(0), R.id.fragment_business_shiped_item_name_input)) ? 0 : 1);
		page.findViewById(R.id.activity_bank_edit_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_business_view_qd).performClick();
		Wait.settle();
		Wait.settle();
		// The refused order keeps its page and no shipped count appears.
		assertEquals(2, pages.getAdapter().getCount());
		assertTrue(find(indent.getWindow().getDecorView(), "已发货 1") == null);
	}

	@Test
	public void ordersAreShownTenAtATimeAndTheNextPageStaysWithTheProduct() throws Exception {
		synchronized (StandInServer.store()) {
			// Adds copies of o5004 named "o611" to "o6110" (up to ten). If the first one already
			// exists, nothing is added, so a second run in the same JVM doesn't add them again.
			// Each copy is a shallow copy of o5004's map with a new OrderID.
			for (int i = 1; i <= 10 && order("o61" + i) == null; i++) {
				Map<String, Object> order = new HashMap<String, Object>(order("o5004"));
				order.put("OrderID", "o61" + i);
				StandInServer.items("wsyOrders").add(order);
			}
		}
		Map<String, String> row = new HashMap<String, String>();
		row.put("productID", "p1002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXBusinessIndentActivity.class).putExtra("map", (Serializable) row);
		WXBusinessIndentActivity indent = Robolectric.buildActivity(WXBusinessIndentActivity.class, intent).setup().get();
		ViewPager pages = indent.findViewById(R.id.fragment_business_shiped_viewpager);
		// The first page request returns ten of the product's eleven orders.
		Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 10);
		// the last page shown asks for the next ten of the same product: the one order left
		pages.setCurrentItem(9);
		Wait.until(() -> pages.getAdapter().getCount() == 11);
		// After settling the count is still 11, so the next page is added only once.
		Wait.settle();
		assertEquals(11, pages.getAdapter().getCount());
	}

	@Test
	public void addingAProductUploadsTheAlbumAndCameraPhotosInOrder() throws Exception {
		ActivityController<PhotoChooseActivity> controller = Robolectric.buildActivity(PhotoChooseActivity.class).setup();
		PhotoChooseActivity add = controller.get();
		AdapterView<?> grid = add.findViewById(R.id.noScrollgridview);
		// A new product starts with only the add tile.
		assertEquals(1, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertEquals(AlbumActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		pick(picture("first.jpg", 2048));
		controller.pause().stop().restart().start().resume();
		// the camera's photo comes after the album's, before the add tile
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera request is captured, so its result can be delivered by hand below.
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		// The activity is restarted and started before the result is delivered and resumed after
		// it, the order Android uses when returning a result.
		controller.pause().stop().restart().start();
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Three items: the album photo, the camera photo and the add tile.
		assertEquals(3, grid.getCount());
		// Bimp.tempSelectBitmap keeps the chosen photos in order: the album file first, the add
		// tile last at index 2.
		assertEquals("first.jpg", new File(Bimp.tempSelectBitmap.get(0).getImagePath()).getName());
		assertTrue(Bimp.tempSelectBitmap.get(2).isAddBtn());

		((EditText) add.findViewById(R.id.activity_shop_name_input)).setText("蜂蜜柚子茶");
		((EditText) add.findViewById(R.id.activity_shop_price_input)).setText("45");
		((EditText) add.findViewById(R.id.activity_shop_detail_input)).setText("500g 玻璃瓶");
		add.findViewById(R.id.tv_title_submit).performClick();
		Wait.until(() -> productNamed("蜂蜜柚子茶") != null);
		Map<String, Object> product = productNamed("蜂蜜柚子茶");
		assertEquals("1", product.get("status"));
		List<Map<String, Object>> images = images(String.valueOf(product.get("productID")));
		assertEquals(2, images.size());
		// The first upload stored for the new product is the 2048-byte album file, so the photos
		// are uploaded in grid order.
		assertEquals(2048, ((Number) upload(String.valueOf(product.get("productID"))).get("size")).intValue());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(add.isFinishing());
	}

	/** The album screen answered by the gallery with one picture. */
	private static void pick(File file) {
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		ShadowActivity.IntentForResult gallery = shadowOf(album).getNextStartedActivityForResult();
		shadowOf(album).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(album.isFinishing());
	}

	/**
	 * Writes a file of size zero bytes in the cache directory. Its size is later compared with the
	 * size the server records for the upload.
	 */
	private static File picture(String name, int size) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	private static View menu(View row, String title) {
		return find(row, title);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string; returns null
	 * if none matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> product(String id) {
		return item("wsyProducts", "productID", id);
	}

	/** How many of the demo shop's products have this status. */
	private static int onShelf(String status) {
		int n = 0;
		synchronized (StandInServer.store()) {
			for (Map<String, Object> product : StandInServer.items("wsyProducts")) {
				// Adds one for each demo product with the given status; products of other accounts
				// are skipped.
				n += DEMO.equals(product.get("fakeID")) && status.equals(product.get("status")) ? 1 : 0;
			}
		}
		return n;
	}

	/** The demo shop's products' statuses by id. */
	private static Map<String, String> statuses() {
		Map<String, String> statuses = new HashMap<String, String>();
		synchronized (StandInServer.store()) {
			for (Map<String, Object> product : StandInServer.items("wsyProducts")) {
				if (DEMO.equals(product.get("fakeID"))) {
					statuses.put(String.valueOf(product.get("productID")), String.valueOf(product.get("status")));
				}
			}
		}
		return statuses;
	}

	private static void setStatuses(String status) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> product : StandInServer.items("wsyProducts")) {
				if (DEMO.equals(product.get("fakeID"))) {
					product.put("status", status);
				}
			}
		}
	}

	/**
	 * Each saved id must still be in the product list, since product() returns null for a missing
	 * id.
	 */
	private static void restore(Map<String, String> statuses) {
		synchronized (StandInServer.store()) {
			for (Map.Entry<String, String> status : statuses.entrySet()) {
				product(status.getKey()).put("status", status.getValue());
			}
		}
	}

	/** The list's page has its reply: its loading view is gone. */
	private static boolean loaded(ListView list) {
		// The loading view is found through the list's parent, and GONE means the page's reply has
		// arrived.
		return ((View) list.getParent()).findViewById(R.id.view_webview_load).getVisibility() == View.GONE;
	}

	private static Map<String, Object> order(String id) {
		return item("wsyOrders", "OrderID", id);
	}

	private static Map<String, Object> productNamed(String name) {
		return item("wsyProducts", "name", name);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> images(String productID) {
		return (List<Map<String, Object>>) product(productID).get("images");
	}

	/** The first file the server stored for the product. */
	private static Map<String, Object> upload(String productID) {
		return item("wsyUploads", "productID", productID);
	}

	private static Map<String, Object> item(String collection, String key, String value) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> item : StandInServer.items(collection)) {
				// Compares String.valueOf of the stored value, so a number stored in the map still
				// matches its string form. The first match is returned; null if none matches.
				if (value.equals(String.valueOf(item.get(key)))) {
					return item;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> map(Intent intent) {
		return (Map<String, String>) intent.getSerializableExtra("map");
	}

	private static String text(View view, int id) {
		return String.valueOf(((TextView) view.findViewById(id)).getText());
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast built on the common tips layout keeps its text in common_tips_text; any other
		// toast falls back to its plain text.
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.common_tips_text) != null) {
			return String.valueOf(((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText());
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
