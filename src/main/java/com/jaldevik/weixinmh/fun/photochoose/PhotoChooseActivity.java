/*
 * Screen for adding a product listing: the user picks photos into a grid, fills in name, price and
 * detail fields, and submits them for upload. Selected photos live in the static list
 * Bimp.tempSelectBitmap, which the grid adapter shares by reference, so each change is followed by
 * setTempSelectBitmap to redraw. An add-button ImageItem is kept as the list's last entry; tapping
 * it opens a bottom popup whose camera and album choices come back through onActivityResult or
 * onRestart. Submitting registers this activity for the upload result; imageCloase then clears the
 * list and starts a timer on mMyHandler, and messageCallBack closes the screen when a message with
 * what 1 arrives.
 */
package com.jaldevik.weixinmh.fun.photochoose;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.asynchttptools.AsyncHttpFileTools;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.IshowDialog;
import com.jaldevik.weixinmh.common.inter.ILoadImageClose;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeTooUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.DialogWidth;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;
import com.jaldevik.weixinmh.common.viewtool.SelectBottomPopupTools;
import com.jaldevik.weixinmh.common.viewtool.gridview.DragGridView;
import com.jaldevik.weixinmh.fun.wxbusiness.BusinessDialog;
import com.jaldevik.weixinmh.fun.zoom.Bimp;
import com.jaldevik.weixinmh.fun.zoom.FileUtils;
import com.jaldevik.weixinmh.fun.zoom.ImageItem;
import com.jaldevik.weixinmh.fun.zoom.Res;

/**
 * 新增商品
 */
public class PhotoChooseActivity extends CommonBaseWXMHActivity implements
		IPopupWindowTools, ILoadImageClose,View.OnTouchListener,IshowDialog,DialogInterface.OnDismissListener {
	/**
	 * Inflated content view; its three EditText fields are read directly on submit.
	 */
	private PhotoChooseView parentView;
	private LoginScrollView loginscrollview_view;
	private LinearLayout register_dialog_content_ll;
	private BusinessDialog businessDialog;
	private LinearLayout ll_popup;
	private DragGridView noScrollgridview;
	private PhotoGridAdapter adapter;
	private SelectBottomPopupTools selectPopupWindowTools;
	/**
	 * Grid entry acting as the add tile; the same instance is removed and re-added to stay last,
	 * so its identity matters for remove().
	 */
	private ImageItem takePhoto;
	/**
	 * Static, decoded on each onCreate and used as the add tile's image.
	 */
	public static Bitmap bimap;
	private TimeTooUtils timeToolUtils;
	// 异步、同步请求数据类
	private AsyncHttpFileTools asyncHttpFileTools;
	private UserBean userBean;
	/**
	 * True while a keyboard scroll may still be posted; onKeyboardIsShowListener clears it after
	 * one post and onTouch sets it again on a drag.
	 */
	private boolean isKeyboardFlag = true;

	@Override
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		// The shared static list may still hold entries from an earlier visit, so it is emptied
		// before the add tile is put in as its only entry.
		Bimp.tempSelectBitmap.clear();
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		takePhoto = new ImageItem();
		takePhoto.setBitmap(bimap);
		takePhoto.setAddBtn(true);
		Bimp.tempSelectBitmap.add(takePhoto);
		parentView = new PhotoChooseView(this,R.layout.activity_selectimg);
		setContentView(parentView);
		loginscrollview_view = (LoginScrollView) findViewById(R.id.activity_select_loginscrollview);
		loginscrollview_view.setIsShowListener(this);
		loginscrollview_view.setOnTouchListener(this);
		register_dialog_content_ll = (LinearLayout) findViewById(R.id.activity_select_content_ll);
		parentView.setListenr(this);
		asyncHttpFileTools = new AsyncHttpFileTools();
		Init();
	}

	@SuppressLint("InflateParams")
	public void Init() {
		noScrollgridview = (DragGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter keeps the same list object as Bimp, so edits to Bimp.tempSelectBitmap are
		// what it shows after a refresh.
		adapter = new PhotoGridAdapter(PhotoChooseActivity.this,
				Bimp.tempSelectBitmap);
		// Delete arrows on photo tiles report their clicks to onClick here.
		adapter.setOl(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id){
						// The tag is the ImageItem set by PhotoGridAdapter.getView, so only the
						// add tile opens the popup; photo tiles do nothing on click.
						ImageItem imageItem = (ImageItem) view.getTag();
						if(imageItem !=null && imageItem.isAddBtn()){
							// The popup is built lazily on first use and reused afterwards.
							if (selectPopupWindowTools == null) {
								selectPopupWindowTools = new SelectBottomPopupTools(
										PhotoChooseActivity.this, PhotoChooseActivity.this,
										R.layout.item_popupwindows, R.id.parent);
							}
							selectPopupWindowTools.showAtLocation(parentView,
									Gravity.BOTTOM, 0, 0);
						}
					}
				});
	}

	@Override
	protected void onRestart() {
		// Removing and re-adding moves the add tile to the end, so entries appended after it while
		// another screen was in front appear before it; if it was absent, remove() does nothing
		// and add() still leaves exactly one copy.
		Bimp.tempSelectBitmap.remove(takePhoto);
		Bimp.tempSelectBitmap.add(takePhoto);
		if(adapter !=null){
			adapter.setTempSelectBitmap(Bimp.tempSelectBitmap);
		}
		super.onRestart();
	}

	/**
	 * 上传文件
	 */
	public void uploadImage() {
		// Nothing happens when no user is stored.
		userBean = GetUserUtil.getUser();
		if (userBean != null) {
			// Registers this activity so imageCloase can be invoked with the upload's result.
			BaseApplication.getInstanse().setiLoadImageCloas(this);
			if (isUploadData()) {
				businessDialog = new BusinessDialog(this, R.style.register_dialog,"正在上架商品");
				DialogWidth.setDialogWidth(this, businessDialog);
				businessDialog.show();
				// The token comes from the user store under the key "login_user_ws" followed by
				// the user's fake id.
				asyncHttpFileTools.upLoadBusinessFile(userBean.getFakeId(),
						GetUserUtil.getStringVules("login_user_ws"
								+ userBean.getFakeId(), "token"),
						parentView.activity_shop_name_input.getText().toString(),
						parentView.activity_shop_price_input.getText().toString(),
						parentView.activity_shop_detail_input.getText().toString(),
						adapter.getTempSelectBitmap());
			} else {
				CommonToast.show(R.string.register_alart, this);
			}
		}
	}

	/**
	 * True only when the adapter exists, its list is non-null and non-empty, and all three inputs
	 * exist with non-empty text; whitespace counts as text, so a single space passes.
	 */
	public boolean isUploadData() {
		if (adapter != null) {
			if (adapter.getTempSelectBitmap() != null
					&& !adapter.getTempSelectBitmap().isEmpty()) {
				if (parentView.activity_shop_name_input != null
						&& parentView.activity_shop_price_input != null
						&& parentView.activity_shop_detail_input != null) {
					if (parentView.activity_shop_name_input.getText()
							.toString().length() > 0
							&& parentView.activity_shop_price_input.getText()
									.toString().length() > 0
							&& parentView.activity_shop_detail_input.getText()
									.toString().length() > 0) {
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_submit:
			uploadImage();
			break;
		// 删除已选图片
		case R.id.item_grida_image_arrow:
			// The adapter tags each delete arrow with its photo's ImageItem; the add tile's arrow
			// is hidden and untagged, so it is never removed here.
			ImageItem imageItem = (ImageItem) v.getTag();
			if(imageItem !=null){
				Bimp.tempSelectBitmap.remove(imageItem);
				if(adapter !=null){
					adapter.setTempSelectBitmap(Bimp.tempSelectBitmap);
				}
			}
			break;
		case R.id.parent:
			if (selectPopupWindowTools != null) {
				selectPopupWindowTools.dismiss();
			}
			// ll_popup is assigned in popupWindowResult, which these popup cases rely on having
			// run.
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_camera:
			photo();
			if (selectPopupWindowTools != null) {
				selectPopupWindowTools.dismiss();
			}
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_Photo:
			Intent intent1 = new Intent(this, AlbumActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			if (selectPopupWindowTools != null) {
				selectPopupWindowTools.dismiss();
			}
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_cancel:
			if (selectPopupWindowTools != null) {
				selectPopupWindowTools.dismiss();
			}
			ll_popup.clearAnimation();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 拍照返回
		case 1:
			String photoName = String.valueOf(System.currentTimeMillis());
			// Only the bitmap returned in the "data" extra is used; without it, nothing is added
			// to the grid.
			if (data != null && data.hasExtra("data")) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap != null) {
					String fileName = FileUtils.saveBitmap(bitmap, photoName);
					ImageItem bitmap_image = new ImageItem();
					bitmap_image.setBitmap(bitmap);
					bitmap_image.setImagePath(fileName);
					bitmap_image.setAddBtn(false);
					// Goes before the add-button entry, which onRestart has already moved last.
					Bimp.tempSelectBitmap.remove(takePhoto);
					Bimp.tempSelectBitmap.add(bitmap_image);
					Bimp.tempSelectBitmap.add(takePhoto);
					adapter.setTempSelectBitmap(Bimp.tempSelectBitmap);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void popupWindowResult(View pview) {
		// Called with the popup's inflated view; wires its four buttons to onClick and keeps
		// ll_popup for the clearAnimation calls there.
		ll_popup = (LinearLayout) pview.findViewById(R.id.ll_popup);
		pview.findViewById(R.id.parent).setOnClickListener(this);
		pview.findViewById(R.id.item_popupwindows_camera).setOnClickListener(
				this);
		pview.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(
				this);
		pview.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(
				this);
	}

	@Override
	public void imageCloase(Object imagePath) {
		// Unregistered first so later upload results are no longer routed to this activity.
		BaseApplication.getInstanse().setiLoadImageCloas(null);
		// Emptied so the next visit to this screen starts without these photos.
		Bimp.tempSelectBitmap.clear();
		if(BaseApplication.getInstanse() !=null
				&& BaseApplication.getInstanse().getiLoadRefreshData() !=null){
			// 变成true,可以刷新
			BaseApplication.getInstanse().getiLoadRefreshData().iLoadRefreshSellOut(true);
		}
		// 延时关闭界面
		timeToolUtils = new TimeTooUtils(mMyHandler);
		timeToolUtils.startTime();
	}

	@Override
	public void callbackDialog(View v) {

	}

	@Override
	public void messageCallBack(Message message) {
		super.messageCallBack(message);
		// A message with what 1 dismisses the progress dialog if it is showing and closes the
		// screen; other messages go only to the base class.
		if (message.what == 1) {
			if (businessDialog != null && businessDialog.isShowing()) {
				businessDialog.dismiss();
			}
			finish();
		}
	}

	@Override
	public void onKeyboardIsShowListener(int height, int kbHeight) {
		// For example, height 1000 and kbHeight 1600 give 600; with the content block 700 tall,
		// 600 > 300, so one scroll to the bottom is posted.
		int keyboardH = kbHeight - height;
		if (keyboardH > 0) {
			if (keyboardH > (height-register_dialog_content_ll.getHeight())) {
				if (isKeyboardFlag) {
					isKeyboardFlag = false;
					// Posted to the handler so the scroll runs after this callback returns, not
					// inside it.
					mMyHandler.post(scrollByBottom);
				}
			}
		}
	}
	
	private Runnable scrollByBottom = new Runnable() {
		@Override
		public void run() {
			// scrollTo is absolute, so the vertical offset becomes the content block's height,
			// bringing what lies below it into view.
			loginscrollview_view.scrollTo(0,
					register_dialog_content_ll.getHeight());
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any drag on the scroll view after an auto-scroll hides the keyboard and re-arms the
		// auto-scroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!isKeyboardFlag) {
				isKeyboardFlag = true;
				hideSoftKeyboard();
			}
		}
		// Returns false so the scroll view still handles the touch itself.
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
