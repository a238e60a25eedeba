/*
 * Shows the user's on-sale products (status "1") in a swipe-menu list, loaded page by page from
 * the product-list API, with each swipe offering edit and take-down. A take-down first asks for
 * confirmation in a dialog and then posts status "2". On success, callBackData animates the row
 * image flying to the button given in setButton, removes the row and notifies the
 * application-level refresh listener. All replies arrive through the one callBackData, so
 * isMenuFlag routes each reply, while isPage gates paging on scroll and isRefresh gates pull
 * refresh. setButton must have been called before a take-down succeeds, because the animation
 * reads both the button and the overlay layer.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.sideslip.SideslipCreator;
import com.jaldevik.weixinmh.common.sideslip.SideslipItem;
import com.jaldevik.weixinmh.common.sideslip.SideslipListView;
import com.jaldevik.weixinmh.common.sideslip.SideslipMenu;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXBusinessSellFragment extends BaseWXMHView
				implements View.OnClickListener,SideslipListView.OnMenuItemClickListener,ILogicNetData,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

	private SideslipListView activity_wx_business_listview;
	
	private SideslipCreator creator;
	
	private WXBusinessAdapter wxBusinessAdapter;
	
	private WXBusinessSellDialog wxBusinessSellDialog;
	
	private UserBean userBean;
	
	/**
	 * True while another page may be requested; cleared when a scroll sends a page request and set
	 * again when a non-empty page of rows arrives.
	 */
	private boolean isPage = true;
	
	private int perPage = 10;
	
	private int nowPage = 1;
	
	/**
	 * Written by onScroll and compared with the list's last index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;//最后的可视项索引
	
	/**
	 * Set just before the take-down request so that callBackData treats the next reply as its
	 * result rather than as list rows.
	 */
	private boolean isMenuFlag = false;
	
	/**
	 * False while a refresh request is pending, which blocks further onRefresh calls; callBackData
	 * then replaces the rows instead of appending them.
	 */
	private boolean isRefresh = true;
	
	private List<Map<String, String>> listAdapter;
	
	/**
	 * Row picked in the swipe menu; read when the dialog is confirmed and again after the server
	 * accepts the take-down.
	 */
	private int position;
	
	private Button button;
	
	private FrameLayout animation_viewGroup;
	
	private ImageView imageView;
	
	/**
	 * Window coordinates and image of the picked row, captured when the menu opens and used by the
	 * animation after success.
	 */
	private int[] start_location;
	
	private Drawable drawable;
	
	private int AnimationDuration = 800;
	
	/**
	 * Count of take-down animations still running; when it falls back to 0 the overlay layer is
	 * emptied through myHandler.
	 */
	private int number = 0;
	
	private boolean isClean = false;
	
	private LinearLayout view_webview_load;
	
	/**
	 * Message 0 empties the overlay layer and clears isClean; any failure while removing views is
	 * ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					if (animation_viewGroup != null) {
						animation_viewGroup.removeAllViews();
					}
				} catch (Exception e) {
				}
				isClean = false;
			}
		}
	};
	
	public WXBusinessSellFragment(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * 把视图加入动画层并放到指定位置
	 * @param ainmationLayout
	 * @param view
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup ainmationLayout,final View view,final int[] location) {
		// Window coordinates become margins inside the FrameLayout overlay, and the image is sized
		// to a 90 dp square.
		int x = location[0];
		int y = location[1];
		ainmationLayout.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(context, 90), dip2px(context, 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 90 dp at density 2.0 gives 180.5, truncated to 180.
	 */
	private int dip2px(Context context, float dipValue) {
		float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}
	
	/**
	 * @param drawable
	 *            商品的图片
	 * @param start_location
	 *            商品的图片的坐标[屏幕]
	 */
	private void setAnim(final Drawable drawable, int[] start_location) {
		// Shrinks from 1.5 times size to nothing, pivoting near the image's top-left corner at 10%
		// of its width and height.
		Animation scaleAnim = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		scaleAnim.setDuration(AnimationDuration);
		scaleAnim.setFillAfter(true);
		
		ImageView goods = new ImageView(context);
		goods.setImageDrawable(drawable);
		// Only the row's y is kept; the flying image always starts at the overlay's left edge.
		start_location[0] = 0;
		final View view = addViewToAnimLayout(animation_viewGroup, goods,
				start_location);
		view.setAlpha(0.6f);
		int[] end_location = new int[2];
		button.getLocationInWindow(end_location);

		// 计算位移
		int endX = 0 - start_location[0] + end_location[0];//动画位移的X坐标 
		int endY = end_location[1] - start_location[1];//动画位移的y坐标
		if (endX > 100) {
			endX = endX + 20;
		} else {
			if (BaseApplication.getInstanse().getDensityDpi() <= 320) {
				if (BaseApplication.getInstanse().getDensityDpi() == 320) {
					endX = 600;
				}
			}
		}
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				0, endX, 0, endY);

		RotateAnimation rotateAnim = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(AnimationDuration);
		translateAnimationX.setDuration(AnimationDuration);
		
		// Rotation, scale and translation run together over 800 ms, and fillAfter keeps the image
		// at its final frame until the layer is cleared.
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.addAnimation(rotateAnim);
		set.addAnimation(scaleAnim);
		set.addAnimation(translateAnimationX);

		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Several take-downs can overlap, so each start increments and each end
				// decrements; only the last to finish queues the clear.
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);
				}
			}
		});
		view.startAnimation(set);
	}
	
	/**
	 * If a clear is pending, the overlay is emptied right away so old images do not pile up before
	 * the new one is added.
	 */
	private void doAnim(final Drawable drawable, int[] start_location) {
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
	
	@Override
	public void initUI() {
		super.initUI();
		// The loading view and base animation stay on until the first reply reaches callBackData.
		view_webview_load = (LinearLayout) findViewById(R.id.view_webview_load);
		setBaseImageStartAnim();
		activity_wx_business_listview =
				(SideslipListView) findViewById(R.id.fragment_wx_business_listview);
		
		//创建菜单对象
		creator = new SideslipCreator() {
			@Override
			public void create(SideslipMenu menu) {
				
				SideslipItem item1 = new SideslipItem(context);
				item1.setBackground(new ColorDrawable(Color.rgb(0x18, 0xb4, 0xed)));
				item1.setWidth(dp2px(80));
				item1.setTitle("编辑");
				item1.setTitleSize(18);
				item1.setTitleColor(Color.WHITE);
				menu.addMenuItem(item1);
				
				SideslipItem item2 = new SideslipItem(context);
				item2.setBackground(new ColorDrawable(Color.rgb(0xff, 0x3a, 0x31)));
				item2.setWidth(dp2px(80));
				item2.setTitle("下架");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
			
		};
		//设置创建器
		activity_wx_business_listview.setMenuCreator(creator);
		//设置菜单监听
		activity_wx_business_listview.setOnMenuItemClickListener(this);
		//滚动监听
		activity_wx_business_listview.setOnScrollListener(this);
		//条目点击
		activity_wx_business_listview.setOnItemClickListener(this);
		
		// With no user, getNetData, onRefresh and take-down confirmation send nothing.
		userBean = GetUserUtil.getUser();
		
		// The dialog gets this fragment as its click listener, so its cancel and confirm buttons
		// arrive in onClick.
		wxBusinessSellDialog = new WXBusinessSellDialog(context, this, "确定要下架该商品吗？");
		
		getNetData();
	}
	
	/**
	 * 获取数据
	 */
	public void getNetData() {
		// Sends the current nowPage, which onScrollStateChanged advances; the token is looked up
		// under a key built from the user's fake ID.
		if (userBean != null) {
			perPage = 10;
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", userBean.getFakeId());
			map.put("token", GetUserUtil.getStringVules("login_user_ws" + userBean.getFakeId(), "token"));
			map.put("perPage", perPage + "");
			map.put("nowPage", nowPage + "");
			map.put("status", "1");
			new LogicAPINetData(this).execute(SettingURL.getProductList, map, "");
		}
	}
	
	
	/**
	 * dp 转 px
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_business_view_qx:
			wxBusinessSellDialog.dismiss();
			break;
		case R.id.dialg_business_view_qd:
			// listAdapter was captured when the take-down item was tapped; without rows the dialog
			// stays open.
			if (listAdapter == null || listAdapter.isEmpty()) {
				return;
			}
			wxBusinessSellDialog.dismiss();
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token", GetUserUtil.getStringVules("login_user_ws" + userBean.getFakeId(), "token"));
				map.put("productID", "" + listAdapter.get(position).get("productID"));
				map.put("status", "2");
				isMenuFlag = true;
				new LogicAPINetData(this).execute(SettingURL.undercarProduct, map, "");
			}
			break;
		case R.id.adapter_wx_business_shop:
			//订单
			Map<String, String> jsonMap = (Map<String, String>) v.getTag();
			if (jsonMap != null && !jsonMap.isEmpty()) {
				wxBusinessAdapter.updateView(jsonMap);
			}
			StartIntent.getStartIntet().setIntentMap(context, WXBusinessIndentActivity.class, jsonMap);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onMenuItemClick(int position, SideslipMenu menu, int index, View v) {
		switch (index) {
		case 0://编辑
			listAdapter = wxBusinessAdapter.getList();
			if (listAdapter == null || listAdapter.isEmpty() || userBean == null) {
				return false;
			}
			Map<String, String> map = listAdapter.get(position);
			if (map != null && !map.isEmpty()) {
				StartIntent.getStartIntet().setIntentMap(context, WXBusinessEditActivity.class, map);
			}
			break;
		case 1://下架
			// The take-down flag is set only once the dialog is confirmed.
			this.position = position;
			listAdapter = wxBusinessAdapter.getList();
			if (listAdapter == null || listAdapter.isEmpty()) {
				return false;
			}
			// The dialog opens only when the swiped row's view exists, because the animation needs
			// that row's image and position.
			View view = menu.getConvertView();
			if (view != null) {
				imageView = (ImageView) view.findViewById(R.id.adapter_wx_business_item_image);
				start_location = new int[2];
				imageView.getLocationInWindow(start_location);
				drawable = imageView.getDrawable();
				wxBusinessSellDialog.show();
			}
			break;
		default:
			break;
		}
		// Every path returns false.
		return false;
	}

	@Override
	public void callBackProgress(Double values) {
		
	}

	/**
	 * The first rows that arrive, from the first load or from a refresh after an empty one,
	 * get the list's adapter.
	 */
	private void createAdapter(List<Map<String, String>> list) {
		wxBusinessAdapter = new WXBusinessAdapter(context, list);
		wxBusinessAdapter.setOl(this);
		activity_wx_business_listview.setAdapter(wxBusinessAdapter);
	}

	@Override
	public void callBackData(Object data) {
		if (isMenuFlag) {
			// Cleared before checking the result so that the next reply is read as list data even
			// when this one fails.
			isMenuFlag = false;
			// A take-down the server refused leaves the product on sale.
			if (!new BaseDataParse().getBaseResult("" + data).isSuccess()) {
				return;
			}
			//动画
			doAnim(drawable, start_location);
			// Removes the row saved when the menu was opened, after the animation has read that
			// row's captured image.
			wxBusinessAdapter.remove(position);
			if (BaseApplication.getInstanse() != null) {
				if (BaseApplication.getInstanse().getiLoadRefreshData() != null) {
					BaseApplication.getInstanse().getiLoadRefreshData().iLoadRefreshSellOut(false);
				}
			}
		} else {
			Map<String, Object> jsonString = JSONTool.getStrOperationJson(data + "");
			// Rows come from the "data" array of the reply; an empty or missing array changes no
			// rows.
			List<Map<String, String>> jsonArrayList = JSONTool.getJsonArrayList(jsonString, "data");
			if (jsonArrayList != null && !jsonArrayList.isEmpty()) {
				// A reply to a scroll or the initial load appends to existing rows, e.g. 10 shown
				// plus a page of 10 gives 20.
				if (isRefresh) {
					if (wxBusinessAdapter == null) {
						createAdapter(jsonArrayList);
					} else {
						List<Map<String, String>> list = wxBusinessAdapter.getList();
						if (list != null && !list.isEmpty()) {
							for (Map<String, String> map : jsonArrayList) {
								list.add(map);
							}
							wxBusinessAdapter.setList(list);
						}
						isPage = true;
					}
				} else {
					if (wxBusinessAdapter == null) {
						createAdapter(jsonArrayList);
					} else {
						wxBusinessAdapter.setList(jsonArrayList);
					}
					isPage = true;
				}
			}
			// isRefresh is restored after every list reply, including empty or unparsable ones.
			isRefresh = true;
		}
		// Runs after every reply, take-down or list, successful or not.
		view_webview_load.setVisibility(View.GONE);
		setBaseImageStopAnim();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With first visible 5 and 6 visible, the last visible index is 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = activity_wx_business_listview.getCount() - 1;
		// The next page is requested once scrolling stops with the last row on screen and no page
		// request is pending; nowPage 0 is treated as 1, so the request is for page 2.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
			if (isPage) {
				if (nowPage == 0) {nowPage = 1;}
				nowPage++;
				isPage = false;
				getNetData();
			}
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void onRefresh() {
		// Ignored while a refresh is pending; resets nowPage to 1 so the next scroll requests page
		// 2.
		if (isRefresh) {
			isRefresh = false;
			nowPage = 1;
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token", GetUserUtil.getStringVules("login_user_ws" + userBean.getFakeId(), "token"));
				map.put("perPage", perPage + "");
				map.put("nowPage", "1");
				map.put("status", "1");
				new LogicAPINetData(this).execute(SettingURL.getProductList, map, "");
			}
		}
	}
	
	/**
	 * 设置控件
	 * @param button
	 * @param animation_viewGroup
	 */
	public void setButton(Button button, FrameLayout animation_viewGroup) {
		// Supplies the animation's target button and the overlay layer the flying image is drawn
		// in.
		this.button = button;
		this.animation_viewGroup = animation_viewGroup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (wxBusinessAdapter == null) {return;}
		// The row's own map is given content_url from productLink and chooseType before the web
		// screen opens, so these keys stay in the adapter's data.
		Map<String, String> map = wxBusinessAdapter.getList().get(position);
		if (map == null || map.isEmpty()) {return;}
		map.put("content_url", map.get("productLink"));
		map.put("chooseType", "WXBusinessWeb");
		StartIntent.getStartIntet().setIntentMap(context, ProfessionalsActivity.class, map);
	}
	
}
