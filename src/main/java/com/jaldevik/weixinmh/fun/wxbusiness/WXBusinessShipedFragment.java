/*
 * Shows a seller's orders for one product, one per page in a ViewPager, loads them page by page
 * from getSellerOrderList, and ships the shown order through changeOrderStatus after a confirm
 * dialog. Both requests reply into callBackData. A list reply appends a page to the adapter. A
 * successful shipment reply removes that order, lowers count and flies a copy of its image toward
 * a button supplied by setButton. onPageSelected keeps the previous and next arrows in step with
 * position and count, and asks for the next page when the last loaded order is shown; getNetData
 * starts the first load.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragment;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the reply listener for order-list requests, the click listener for its arrows, the
 * adapter's pages and the dialog's buttons, and the page listener of its own ViewPager.
 */
@SuppressLint("InflateParams")
public class WXBusinessShipedFragment extends CommonFragment implements
		ILogicNetData, View.OnClickListener, ViewPager.OnPageChangeListener {
	private Context context;
	private UserBean userBean;
	/**
	 * Created by the first non-empty list reply and null until then, which makes ship clicks and
	 * paging do nothing.
	 */
	private WXBusinessShipAdapter adapter;
	private ViewPager fragment_business_shiped_viewpager;
	/**
	 * Confirm dialog whose cancel and confirm buttons call back into onClick.
	 */
	private WXBusinessSellDialog wxBusinessSellDialog;
	/**
	 * Order map of the page whose ship button was pressed, read from the address TextView's tag;
	 * its OrderID is sent, and the map is removed from the adapter once shipping succeeds.
	 */
	private Map<String, String> mapConsignment;
	/**
	 * Window position of that page's image, captured at press time; setAnim later overwrites its x
	 * with 0.
	 */
	private int[] start_location;
	private ImageView imageView;
	/**
	 * Drawable copied onto the flying view.
	 */
	private Drawable drawable;
	/**
	 * Overlay the flying view is added to; it is set only through setButton, which must run before
	 * a shipment completes.
	 */
	private FrameLayout animation_viewGroup;
	// 发货标识
	private boolean isConsignment = false;
	// 是否还有分页标识
	private boolean isPage = true;
	// 分页配置参数
	private int perPage = 10;
	/**
	 * The first request asks for page 1; onPageSelected raises it before each further request, so
	 * the second request asks for page 2.
	 */
	private int nowPage = 1;
	// 数据总数
	private int count = 0;
	// 当前viewpager位置
	private int position = 0;
	// 订单所属商品
	private String productID;
	/**
	 * Previous-page arrow, hidden on page 0.
	 */
	private ImageView fragment_business_shiped_image_one;
	/**
	 * Next-page arrow, hidden on page count or when the first reply holds a single order.
	 */
	private ImageView fragment_business_shiped_image_two;
	// 动画时长
	private int AnimationDuration = 800;
	// 进行中的动画数
	private int number = 0;
	// 动画结束标识
	private boolean isClean = false;
	/**
	 * Target whose window position decides where the flying view ends.
	 */
	private LinearLayout button;
	private LinearLayout view_webview_load;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_business_shiped, null);
		fragment_business_shiped_viewpager = (ViewPager) view
				.findViewById(R.id.fragment_business_shiped_viewpager);
		fragment_business_shiped_image_one = (ImageView) view
				.findViewById(R.id.fragment_business_shiped_image_one);
		fragment_business_shiped_image_two = (ImageView) view
				.findViewById(R.id.fragment_business_shiped_image_two);
		view_webview_load = (LinearLayout) view
				.findViewById(R.id.view_webview_load);
		// Paired with setBaseImageStopAnim in callBackData, which runs after every reply.
		initLoad(view);
		setBaseImageStartAnim();
		fragment_business_shiped_viewpager.setOnPageChangeListener(this);
		fragment_business_shiped_image_one.setOnClickListener(this);
		fragment_business_shiped_image_two.setOnClickListener(this);
		// The pager starts on page 0, so there is no page before it.
		fragment_business_shiped_image_one.setVisibility(View.GONE);
		userBean = GetUserUtil.getUser();
		// The fragment is the dialog's click listener, so the dialog's buttons land in onClick.
		wxBusinessSellDialog = new WXBusinessSellDialog(context, this,
				"确定要发货是吗？");
		return view;
	}

	/**
	 * Sends the first order-list request for the product in map; productID is kept so later pages
	 * ask for the same product. Nothing is sent without a logged-in user, and the token is read
	 * from the store keyed by login_user_ws plus the fake id.
	 */
	public void getNetData(Map<String, String> map) {
		if (userBean != null) {
			Map<String, String> mapJson = new HashMap<String, String>();
			mapJson.put("fakeID", userBean.getFakeId());
			mapJson.put(
					"token",
					GetUserUtil.getStringVules("login_user_ws"
							+ userBean.getFakeId(), "token"));
			mapJson.put("perPage", perPage + "");
			mapJson.put("nowPage", nowPage + "");
			productID = map.get("productID");
			mapJson.put("productID", productID);
			mapJson.put("status", "1");
			new LogicAPINetData(this).execute(SettingURL.getSellerOrderList,
					mapJson, "");
		}
	}

	@Override
	public void callBackData(Object object) {
		// A null reply skips all handling but still reaches the loading cleanup at the end.
		if (object != null) {
			// One callback serves both the order list and the ship request. isConsignment is set
			// only by the ship request's own listener for its successful reply, so a reply while it
			// is true counts as a completed shipment.
			if (isConsignment) {
				isConsignment = false;
				// count is the index of the last order, so each shipped order lowers the page on
				// which the next arrow hides.
				count--;
				doAnim(drawable, start_location);
				adapter.setRemoveData(mapConsignment);
				// Asks the order screen registered with the application to refresh; skipped when
				// none is registered.
				if (BaseApplication.getInstanse() != null
						&& BaseApplication.getInstanse().getiRefreshOrderData() != null) {
					BaseApplication.getInstanse().getiRefreshOrderData()
							.iRefreshOrder(true);
				}
			} else {
				Map<String, Object> map = JSONTool.getStrOperationJson(object
						+ "");
				if (map != null && !map.isEmpty()) {
					List<Map<String, String>> list = JSONTool.getJsonArrayList(
							map, "data");
					if (list != null && !list.isEmpty()) {
						// First page: build the adapter, attach this fragment as its click
						// listener and start at order 0.
						if (adapter == null) {
							if (list.size() == 1) {
								fragment_business_shiped_image_two
										.setVisibility(View.GONE);
							}
							// totalList is the server's total, and minus one gives the last page
							// index, e.g. 25 orders gives count 24. A missing or non-numeric value
							// makes parseInt throw.
							count = Integer.parseInt(map.get("totalList") + "") - 1;
							adapter = new WXBusinessShipAdapter(context, list);
							adapter.setOl(this);
							fragment_business_shiped_viewpager
									.setAdapter(adapter);
							fragment_business_shiped_viewpager
									.setCurrentItem(0);
						} else {
							// Later pages are appended to the adapter's own list; nothing is
							// appended if that list is null or empty.
							List<Map<String, String>> mapList = adapter
									.getList();
							if (mapList != null && !mapList.isEmpty()) {
								for (Map<String, String> m : list) {
									mapList.add(m);
								}
								adapter.setList(mapList);
							}
						}
						// Reopens paging, which onPageSelected closed when it sent this request.
						isPage = true;
					} else {
						// An empty page hides the next arrow and leaves isPage false, so no
						// further pages are requested.
						fragment_business_shiped_image_two
								.setVisibility(View.GONE);
					}
				}
			}
		}
		// Runs on every reply, including null and shipment replies.
		setBaseImageStopAnim();
		view_webview_load.setVisibility(View.GONE);
	}

	@Override
	public void callBackProgress(Double d) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ship button on an adapter page. Its tag holds that page's view, from which the order
		// map, the image and the image's position are read before the confirm dialog is shown.
		case R.id.activity_bank_edit_confirm:
			if (adapter != null) {
				View view = (View) v.getTag();
				if (view != null) {
					mapConsignment = (Map<String, String>) ((TextView) view
							.findViewById(R.id.fragment_business_shiped_item_addres_input))
							.getTag();
					imageView = (ImageView) view
							.findViewById(R.id.fragment_business_shiped_item_image);
					start_location = new int[2];
					imageView.getLocationInWindow(start_location);
					drawable = imageView.getDrawable();
					wxBusinessSellDialog.show();
				}
			}
			break;
		case R.id.dialog_business_view_qx:
			wxBusinessSellDialog.dismiss();
			break;
		// Confirm sends status 3 for the chosen order; the dialog closes whether or not a request
		// went out.
		case R.id.dialg_business_view_qd:
			if (mapConsignment != null && !mapConsignment.isEmpty()) {
				// The ship request's own listener sets the flag so callBackData treats only its
				// reply as the shipment result.
				if (userBean != null) {
					Map<String, String> mapJson = new HashMap<String, String>();
					mapJson.put("fakeID", userBean.getFakeId());
					mapJson.put(
							"token",
							GetUserUtil.getStringVules("login_user_ws"
									+ userBean.getFakeId(), "token"));
					mapJson.put("orderID", mapConsignment.get("OrderID"));
					mapJson.put("status", "3");
					new LogicAPINetData(new ILogicNetData() {
						@Override
						public void callBackData(Object object) {
							// A failed shipment reply leaves the flag false, so callBackData
							// handles it as a list reply.
							isConsignment = new BaseDataParse().getBaseResult("" + object).isSuccess();
							WXBusinessShipedFragment.this.callBackData(object);
						}

						@Override
						public void callBackProgress(Double d) {
						}
					}).execute(SettingURL.changeOrderStatus, mapJson, "");
				}
			}
			wxBusinessSellDialog.dismiss();
			break;
		case R.id.fragment_business_shiped_image_one:
			// position is kept current by onPageSelected, so each arrow moves exactly one page.
			fragment_business_shiped_viewpager.setCurrentItem(position - 1);
			break;
		case R.id.fragment_business_shiped_image_two:
			fragment_business_shiped_viewpager.setCurrentItem(position + 1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int selected) {
		// Kept for the arrow clicks.
		position = selected;
		if (selected == 0) {
			fragment_business_shiped_image_one.setVisibility(View.GONE);
		} else {
			fragment_business_shiped_image_one.setVisibility(View.VISIBLE);
		}
		// count covers every order on the server, not only the loaded ones.
		if (selected == count) {
			fragment_business_shiped_image_two.setVisibility(View.GONE);
		} else {
			fragment_business_shiped_image_two.setVisibility(View.VISIBLE);
		}
		// When the last loaded order is shown, the next page is requested. isPage stays false
		// until a non-empty reply arrives, so selecting that page again sends no second request.
		// E.g. with 10 orders loaded, selecting index 9 requests page 2.
		if (isPage && adapter != null) {
			List<Map<String, String>> mapList = adapter.getList();
			if (mapList != null && selected == mapList.size() - 1) {
				nowPage++;
				isPage = false;
				Map<String, String> mapJson = new HashMap<String, String>();
				// The adapter exists only after getNetData ran with a user, so userBean is
				// expected here.
				mapJson.put("fakeID", userBean.getFakeId());
				mapJson.put(
						"token",
						GetUserUtil.getStringVules("login_user_ws"
								+ userBean.getFakeId(), "token"));
				mapJson.put("perPage", perPage + "");
				mapJson.put("nowPage", nowPage + "");
				mapJson.put("productID", productID);
				mapJson.put("status", "1");
				new LogicAPINetData(this).execute(
						SettingURL.getSellerOrderList, mapJson, "");
			}
		}
	}

	/**
	 * Adds view to the overlay as a 90 dp square placed at location, using the window coordinates
	 * as margins; at density 2.0 the side is 180 px.
	 */
	private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(context, 90.0f),
				dip2px(context, 90.0f));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}

	// dip(即dp)和px的换算，px = dip * density + 0.5f(四舍五入)。其中density等于设备屏幕像素密度与标准像素密度（160）的比例;
	private int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// E.g. 90 dp at density 1.5 gives 135 + 0.5 = 135.5, truncated to 135.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Flies a copy of drawable, drawn at 0.6 alpha, toward button over AnimationDuration ms while
	 * it shrinks and turns half a turn. It starts from the left edge at the order image's height.
	 */
	private void setAnim(Drawable drawable, int[] start_location) {
		// 缩放：1.5 -> 0
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 0.0f, 1.5f,
				0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.1f);
		scaleAnimation.setDuration(AnimationDuration);
		scaleAnimation.setFillAfter(true);
		ImageView imageViewFly = new ImageView(context);
		imageViewFly.setImageDrawable(drawable);
		// Forces the start x to the left edge; this writes into the caller's array.
		start_location[0] = 0;
		final View view = addViewToAnimLayout(animation_viewGroup,
				imageViewFly, start_location);
		view.setAlpha(0.6f);
		int[] end_location = new int[2];// 存储按钮的坐标
		button.getLocationInWindow(end_location);

		// 计算位移
		int endX = 0 + end_location[0];// 动画位移的X坐标
		// The translation is relative to the view's own start, so y is the button's y minus the
		// start y, while x, which starts at 0, is simply the button's x.
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		// A button x beyond 100 px is moved 60 px further right, e.g. 400 becomes 460. Otherwise x
		// is replaced with 750 only at a densityDpi of exactly 320.
		if (endX > 100) {
			endX += 60;
		} else {
			if (BaseApplication.getInstanse().getDensityDpi() <= 320
					&& BaseApplication.getInstanse().getDensityDpi() == 320) {
				endX = 750;
			}
		}
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, endY);
		Animation rotateAnimation = new RotateAnimation(0f, 180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(AnimationDuration);
		translateAnimationX.setDuration(AnimationDuration);

		// 组动画
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.addAnimation(rotateAnimation);
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimationX);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// number counts running flights, so the overlay is cleared only when the last one
				// ends.
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				// Only the last ending flight posts message 0, and the handler then removes every
				// flying view and resets isClean.
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);
				}

			}
		});
		view.startAnimation(set);
	}

	/**
	 * Message 0 clears the overlay; any exception from removeAllViews is dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					animation_viewGroup.removeAllViews();
				} catch (Exception e) {

				}
				isClean = false;
			}
		}
	};

	/**
	 * When a finished flight is still waiting for the handler, the overlay is emptied here before
	 * the new flight starts.
	 */
	private void doAnim(Drawable drawable, int[] start_location) {
		if (!isClean) {
			setAnim(drawable, start_location);
		} else {
			try {
				animation_viewGroup.removeAllViews();
				isClean = false;
				setAnim(drawable, start_location);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}
		}
	}

	/**
	 * Supplies the animation target and the overlay; setAnim reads both on each successful
	 * shipment.
	 */
	public void setButton(LinearLayout button, FrameLayout animation_viewGroup) {
		this.button = button;
		this.animation_viewGroup = animation_viewGroup;
	}
}
