/*
 * Lets the user edit one product: it fetches the product by the ID from the intent's "map" extra,
 * fills the name, price and description fields and a draggable image grid, and hands the fields
 * and new photos to AsyncHttpFileTools on save. The grid list ends with the shared mapImage
 * placeholder tile, and both paths that add photos (camera result, album return) remove it,
 * append, then re-add it so the tile stays last. One callBackData serves both the product fetch
 * and image deletion, so the isDeleteImage and isEdit flags tell which reply has arrived. After an
 * upload, imageCloase starts a timer whose message to handler closes the saving dialog and the
 * activity.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.asynchttptools.AsyncHttpFileTools;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.inter.ILoadImageClose;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeTooUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.DialogWidth;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.fun.photochoose.AlbumActivity;
import com.jaldevik.weixinmh.fun.zoom.Bimp;
import com.jaldevik.weixinmh.fun.zoom.FileUtils;
import com.jaldevik.weixinmh.fun.zoom.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXBusinessEditActivity extends CommonBaseWXMHActivity implements
		IPopupWindowTools, ILoadImageClose, View.OnTouchListener {
	private WXBusinessEditView wxBusinessEditView;
	private String productID = "";
	/**
	 * Cleared by a submit tap; while false, the next non-null reply with isDeleteImage still true
	 * finishes the activity instead of refilling the form.
	 */
	private boolean isEdit = true;
	/**
	 * mapEdit is the intent's map extra, read only for productID; mapDelete is the grid entry
	 * whose delete arrow was tapped last, kept until the delete reply arrives.
	 */
	private Map<String, String> mapEdit, mapDelete;
	private LoginScrollView loginscrollview_view;
	private LinearLayout register_dialog_content_ll;
	private Handler mHandler;
	private SelectBottomPopupTools selectPopupWindowTools;

	private LinearLayout ll_popup;

	/**
	 * The add-photo placeholder entry, seq "add" and imageurl "sdcard"; this same instance is put
	 * in the grid list and later found by map equality to remove and re-append it.
	 */
	private Map<String, String> mapImage = new HashMap<String, String>();

	/**
	 * False only while a deleteProductImg request is pending, so callBackData treats the next
	 * reply as a delete confirmation.
	 */
	private boolean isDeleteImage = true;
	private WXBusinessEditAdapter editAdapter;
	private UserBean userBean;
	private BusinessDialog businessDialog;
	private AsyncHttpFileTools asyncHttpFileTools;
	private TimeTooUtils timeToolUtils;
	/**
	 * True until the keyboard-driven scroll has run once; a touch move sets it back and hides the
	 * keyboard, allowing the scroll again.
	 */
	private boolean isKeyboardFlag = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (businessDialog != null && businessDialog.isShowing()) {
					businessDialog.dismiss();
				}
				finish();
			}
		};
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		wxBusinessEditView = new WXBusinessEditView(WXBusinessEditActivity.this,
				R.layout.activity_selectimg);
		setContentView(wxBusinessEditView);
		wxBusinessEditView.setListenr(this);
		loginscrollview_view = (LoginScrollView) findViewById(R.id.activity_select_loginscrollview);
		loginscrollview_view.setIsShowListener(this);
		loginscrollview_view.setOnTouchListener(this);
		mHandler = new Handler();
		register_dialog_content_ll = (LinearLayout) findViewById(R.id.activity_select_content_ll);
		userBean = GetUserUtil.getUser();
		// Unchecked cast; with no extra, productID stays empty and the fetch still goes out with
		// an empty ID.
		mapEdit = (Map<String, String>) getIntent().getSerializableExtra("map");
		if (mapEdit != null) {
			productID = mapEdit.get("productID");
		}
		getNetData();
		// Bimp's lists are static and shared with the album screen, so the selected list is
		// emptied on entry; onActivityResult compares its size with nine.
		Bimp.tempSelectBitmap.clear();
		asyncHttpFileTools = new AsyncHttpFileTools();
	}

	/** 获取网络数据 */
	private void getNetData() {
		// Does nothing without a logged-in user; the token is looked up under a key built from the
		// user's fakeID.
		if (userBean != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", userBean.getFakeId());
			map.put("token", GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "token"));
			map.put("productID", productID);
			new LogicAPINetData(WXBusinessEditActivity.this).execute(
					SettingURL.getProductByID, map, "");// 执行网络加载
		}
	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		// Null replies are ignored and leave both flags unchanged.
		if (object != null) {
			if (isDeleteImage) {
				if (isEdit) {
					// Takes the data object of the product JSON; its imageAll array becomes the
					// grid list.
					Map<String, Object> map = JSONTool
							.jsonMap(JSONTool.getStrOperationJson("" + object), "data");
					if (map != null && !map.isEmpty()) {
						wxBusinessEditView.setUIData(map);
						List<Map<String, String>> list = JSONTool.getJsonArrayList(map,
								"imageAll");
						if (list != null && !list.isEmpty()) {
							// On this path the adapter is built only once, so a later reply with
							// images does not replace the grid.
							if (editAdapter == null) {
								mapImage.put("imageurl", "sdcard");
								mapImage.put("seq", "add");
								list.add(mapImage);
								editAdapter = new WXBusinessEditAdapter(
										WXBusinessEditActivity.this, list);
								editAdapter.setProductID(productID);
								editAdapter.setOl(this);
								wxBusinessEditView.noScrollgridview
										.setAdapter(editAdapter);
							}
						} else {
							// With no images the list holds just the placeholder tile, and
							// productID is not handed to the adapter, so its cahgeData sends no
							// reorder request.
							if (list == null) {
								list = new ArrayList<Map<String, String>>();
							}
							mapImage.put("imageurl", "sdcard");
							mapImage.put("seq", "add");
							list.add(mapImage);
							editAdapter = new WXBusinessEditAdapter(
									WXBusinessEditActivity.this, list);
							editAdapter.setOl(this);
							wxBusinessEditView.noScrollgridview.setAdapter(editAdapter);
						}
					}
				} else {
					// Submit cleared isEdit, so this reply ends the screen; the flag is reset
					// first.
					isEdit = true;
					finish();

				}
			} else {
				// Delete reply: restore the flag and drop the tapped entry from the grid.
				isDeleteImage = true;
				if (editAdapter != null) {
					editAdapter.removeData(mapDelete);
				}
			}
		}
	}

	/**
	 * Needs an adapter with a non-empty list and text in all three fields; because the list
	 * carries the placeholder tile, the check passes even with no photos.
	 */
	public boolean isUploadData() {
		if (editAdapter != null) {
			List<Map<String, String>> list = editAdapter.getList();
			if (list != null && !list.isEmpty()) {
				if (wxBusinessEditView.activity_shop_name_input != null
						&& wxBusinessEditView.activity_shop_price_input != null
						&& wxBusinessEditView.activity_shop_detail_input != null) {
					if (wxBusinessEditView.activity_shop_name_input.getText()
							.toString().length() > 0
							&& wxBusinessEditView.activity_shop_price_input
									.getText().toString().length() > 0
							&& wxBusinessEditView.activity_shop_detail_input
									.getText().toString().length() > 0) {
						return true;
					}
					return false;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_title_submit:
			if (editAdapter != null) {
				List<Map<String, String>> listData = editAdapter.getList();
				if (listData != null && !listData.isEmpty()) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					// keyInt starts at 1 and counts every entry that is not a new local photo,
					// placeholder included; for [server, server, addimage, add] it ends at 4 and
					// goes to the upload with the new-photo list.
					int keyInt = 1;
					for (Map<String, String> map : listData) {
						// Only entries with seq "addimage" are local files from camera or album
						// that still need uploading.
						if ("addimage".equals(map.get("seq"))) {
							list.add(map);
						} else {
							keyInt++;
						}
					}
					userBean = GetUserUtil.getUser();
					if (userBean != null) {
						if (isUploadData()) {
							businessDialog = new BusinessDialog(
									WXBusinessEditActivity.this,
									R.style.register_dialog, "正在保存商品");
							DialogWidth.setDialogWidth(WXBusinessEditActivity.this,
									businessDialog);
							businessDialog.show();
							// Registers this activity so the upload completion reaches
							// imageCloase.
							BaseApplication.getInstanse()
									.setiLoadImageCloas(WXBusinessEditActivity.this);
							asyncHttpFileTools.upLoadBusinessEditFile(
									userBean.getFakeId(),
									GetUserUtil.getStringVules(
											"login_user_ws"
													+ userBean.getFakeId(),
											"token"),
									wxBusinessEditView.activity_shop_name_input
											.getText().toString(),
									wxBusinessEditView.activity_shop_price_input
											.getText().toString(),
									wxBusinessEditView.activity_shop_detail_input
											.getText().toString(), productID, list,
									keyInt);
						} else {
							CommonToast.show(R.string.register_alart,
									WXBusinessEditActivity.this);
						}
					}
				}
				// Set whenever an adapter exists, whether or not the upload started.
				isEdit = false;
			}
			break;
		case R.id.parent:
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_camera:
			photo();
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_Photo:
			// Both shared lists are emptied before the album opens; onRestart later appends
			// whatever the album leaves in listBitmap.
			Bimp.listBitmap.clear();
			Bimp.tempSelectBitmap.clear();
			startActivity(new Intent(WXBusinessEditActivity.this, AlbumActivity.class));
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();

			break;
		case R.id.item_popupwindows_cancel:
			selectPopupWindowTools.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_grida_image_arrow:
			// The arrow's tag is the grid entry set by the adapter's getView.
			mapDelete = (Map<String, String>) view.getTag();
			if (mapDelete != null && !mapDelete.isEmpty()) {
				String seq = mapDelete.get("seq");
				if (seq != null && seq.length() > 0) {
					// Entries other than new local photos exist on the server, so they are removed
					// only after deleteProductImg replies; local ones are removed at once.
					if (!"addimage".equals(seq)) {
						isDeleteImage = false;
						Map<String, String> map = new HashMap<String, String>();
						map.put("fakeID", userBean.getFakeId());
						map.put("token", GetUserUtil.getStringVules(
										"login_user_ws"
										+ userBean.getFakeId(),
										"token"));
						map.put("productID", productID);
						map.put("seq", seq);
						new LogicAPINetData(WXBusinessEditActivity.this)
								.execute(SettingURL.deleteProductImg, map, "");// 执行网络加载
					} else {
						if (editAdapter != null) {
							editAdapter.removeData(mapDelete);
						}
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from AlbumActivity: picked entries go before the placeholder, so [s1, add]
		// with two picks becomes [s1, p1, p2, add].
		if (Bimp.listBitmap != null && !Bimp.listBitmap.isEmpty()) {
			if (editAdapter != null) {
				List<Map<String, String>> list = editAdapter.getList();
				if (list != null) {
					list.remove(mapImage);
					for (Map<String, String> map : Bimp.listBitmap) {
						list.add(map);
					}
					list.add(mapImage);
					editAdapter.setList(list);
					Bimp.listBitmap.clear();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 is the camera capture, accepted only with RESULT_OK and fewer than nine
			// entries in the shared selected list.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				// The thumbnail from the "data" extra is saved under the current time in
				// milliseconds as its file name.
				String fileName = String.valueOf(System.currentTimeMillis());
				if (data != null && data.hasExtra("data")) {
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					if (bm != null) {
						String savePath = FileUtils.saveBitmap(bm, fileName);
						Map<String, String> map = new HashMap<String, String>();
						map.put("seq", "addimage");
						map.put("imageurl", savePath);
						if (editAdapter != null) {
							List<Map<String, String>> list = editAdapter.getList();
							if (list != null) {
								list.remove(mapImage);
								list.add(map);
								list.add(mapImage);
								editAdapter.setList(list);
							}
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void popupWindowResult(View view) {
		// Called with the popup's inflated view; stores its animated container and routes the four
		// buttons to onClick.
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		view.findViewById(R.id.parent).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tile view's tag is its list entry, set last in the adapter's getView.
		Map<String, String> map = (Map<String, String>) view.getTag();
		if (map != null && !map.isEmpty()) {
			String seq = map.get("seq");
			if ("add".equals(seq)) {
				// the popup layout is only known once the popup has been created
				if (ll_popup != null) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
									WXBusinessEditActivity.this,
									R.anim.activity_translate_in));
				}
				// The popup is created on the first tap of the add tile and reused afterwards.
				if (selectPopupWindowTools == null) {
					selectPopupWindowTools = new SelectBottomPopupTools(
							WXBusinessEditActivity.this, WXBusinessEditActivity.this,
							R.layout.item_popupwindows, R.id.parent);
				}
				selectPopupWindowTools.showAtLocation(wxBusinessEditView,
						Gravity.BOTTOM, 0, 0);
			}
		}
	}

	@Override
	public void imageCloase(Object object) {
		// Clears the registration made before the upload, then signals any registered refresh
		// listener with true before starting the close timer.
		BaseApplication.getInstanse().setiLoadImageCloas(null);
		if (BaseApplication.getInstanse() != null) {
			if (BaseApplication.getInstanse().getiLoadRefreshData() != null) {
				BaseApplication.getInstanse().getiLoadRefreshData()
						.iLoadRefreshSellOut(true);
			}
		}
		timeToolUtils = new TimeTooUtils(handler);
		timeToolUtils.startTime();
	}

	@Override
	public void onKeyboardIsShowListener(int currentbottom, int oldbottom) {
		super.onKeyboardIsShowListener(currentbottom, oldbottom);
		// A positive drop of the bottom edge means the view shrank, as when the keyboard opens;
		// with oldbottom 1800, currentbottom 1000 and content 300 high, 800 > 700 so the view
		// scrolls, once until isKeyboardFlag is reset.
		int chagebottom = oldbottom - currentbottom;
		if (chagebottom > 0) {
			if (chagebottom > (currentbottom - register_dialog_content_ll
					.getHeight())) {
				if (isKeyboardFlag) {
					isKeyboardFlag = false;
					mHandler.post(scrollByBottom);
				}
			}
		}
	}

	/**
	 * Posted to the main-thread handler, so the scroll runs after the current layout callback
	 * returns.
	 */
	private Runnable scrollByBottom = new Runnable() {
		public void run() {
			loginscrollview_view.scrollTo(0,
					register_dialog_content_ll.getHeight());
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A drag after the keyboard scroll hides the keyboard and re-arms the scroll; returning
		// false lets the scroll view still handle the touch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!isKeyboardFlag) {
				isKeyboardFlag = true;
				hideSoftKeyboard();
			}
			break;
		}
		return false;
	}
}
