/*
 * Shows a paged list of products fetched from the product-list endpoint, and lets a row's button
 * send a status change for that product. When the change succeeds, the row's image flies toward a
 * supplied button and the row is removed. Every network reply, whether a list page or a status
 * change, lands in callBackData, which uses isAddFlag to tell the two apart. Scrolling to the last
 * row while idle loads the next page, and onRefresh reloads page 1. setButton must be called
 * before a status change succeeds, because the flight animation reads both the button and the
 * overlay layout.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.BaseDataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXBusinessOutFragment extends BaseWXMHView implements
		ILogicNetData, View.OnClickListener, AbsListView.OnScrollListener {
	private ListView fragment_wx_business_out_listview;
	/** 布局对象 */
	private LinearLayout view_webview_load;
	private WXBusinessOutAdapter wxBusinessOutAdapter;
	/**
	 * Gate for loading the next page: cleared when a page request starts, and set again only when
	 * a non-empty list arrives, so an empty page stops further paging.
	 */
	private boolean isPage = true;
	private int perPage = 10;
	/**
	 * Last page requested; onScrollStateChanged increments it before sending, and onRefresh resets
	 * it to 1.
	 */
	private int nowPage = 1;
	/**
	 * Adapter position of the last visible row, kept current by onScroll.
	 */
	private int visibleLastIndex = 0;
	/**
	 * False while a refresh is pending, which makes callBackData replace the list instead of
	 * appending to it.
	 */
	private boolean isRefreshDta = true;
	private boolean isAddFlag = false;
	/**
	 * Makes getNetData send its request only once, since nothing sets this back to true.
	 */
	private boolean isNetData = true;
	private UserBean userBean;
	/**
	 * Row whose status change is in flight; it is removed from the adapter when the reply
	 * succeeds.
	 */
	private Map<String, String> mapAdd;
	private Button button;
	private Drawable drawable;
	private ImageView imageView;
	private int[] start_location;
	private int AnimationDuration = 800;
	private FrameLayout animation_viewGroup;
	/**
	 * Count of flight animations currently running; when it drops to 0, the overlay is cleared
	 * through myHandler.
	 */
	private int number = 0;
	private boolean isClean = false;

	public WXBusinessOutFragment(Context context, int ResIdView) {
		super(context, ResIdView);

	}

	@Override
	public void initUI() {
		super.initUI();
		view_webview_load = (LinearLayout) findViewById(R.id.view_webview_load);
		// 帧动画开启
		setBaseImageStartAnim();
		fragment_wx_business_out_listview = (ListView) findViewById(R.id.fragment_wx_business_out_listview);
		fragment_wx_business_out_listview.setOnScrollListener(this);
		userBean = GetUserUtil.getUser();
	}

	/**
	 * Loads page 1 with isRefreshDta still true, so the reply either creates the adapter or is
	 * appended.
	 */
	public void getNetData() {
		if (isNetData) {
			isNetData = false;
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token",
						GetUserUtil.getStringVules("login_user_ws"
								+ userBean.getFakeId(), "token"));
				map.put("perPage", perPage + "");
				map.put("nowPage", 1 + "");
				map.put("status", "2");
				new LogicAPINetData(this).execute(SettingURL.getProductList,
						map, "");
			}
		}
	}

	/**
	 * The first rows that arrive, from the first load or from a refresh after an empty one,
	 * get the list's adapter.
	 */
	private void createAdapter(List<Map<String, String>> list) {
		wxBusinessOutAdapter = new WXBusinessOutAdapter(context, list);
		wxBusinessOutAdapter.setOl(this);
		fragment_wx_business_out_listview.setAdapter(wxBusinessOutAdapter);
	}

	@Override
	public void callBackData(Object dataResult) {
		// Both list loads and the status change arrive here. isAddFlag, set only by the status
		// change's own callback for a successful reply, is the only thing that decides which kind
		// this response is; a refused change is read as an empty list and changes nothing.
		if (isAddFlag) {
			isAddFlag = false;
			doAnim(drawable, start_location);
			wxBusinessOutAdapter.remove(mapAdd);
			if (BaseApplication.getInstanse() != null
					&& BaseApplication.getInstanse().getiLoadRefreshData() != null) {
				BaseApplication.getInstanse().getiLoadRefreshData()
						.iLoadRefreshSellOut(true);
			}
		} else {

			List<Map<String, String>> list = JSONTool.getJsonArrayList(
					JSONTool.getStrOperationJson("" + dataResult), "data");
			if (list != null && !list.isEmpty()) {
				if (isRefreshDta) {
					if (wxBusinessOutAdapter == null) {
						createAdapter(list);

					} else {
						// Appending: new rows are added only when the adapter already holds rows.
						List<Map<String, String>> maplist = wxBusinessOutAdapter
								.getList();
						if (maplist != null && !maplist.isEmpty()) {
							for (Map<String, String> map : list) {
								maplist.add(map);
							}
							wxBusinessOutAdapter.setList(maplist);
						}
						isPage = true;
					}
				} else {
					isPage = true;
					if (wxBusinessOutAdapter == null) {
						createAdapter(list);
					} else {
						wxBusinessOutAdapter.setList(list);
					}
				}
			}
		}

		// Reset whatever the reply held, so that a later refresh can start again.
		isRefreshDta = true;
		setBaseImageStopAnim();
		view_webview_load.setVisibility(View.GONE);
	}

	@Override
	public void callBackProgress(Double progressResult) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adapter_wx_business_out_sj) {
			if (userBean != null) {
				// The tag is used as the row's index into the adapter list, and minus the first
				// visible position it picks the child view; for example, row 12 with row 9 first
				// on screen is child 3.
				int index = (Integer) v.getTag();
				List<Map<String, String>> maplist = wxBusinessOutAdapter
						.getList();

				// 列表子视图按可见位置计数
				imageView = (ImageView) fragment_wx_business_out_listview
						.getChildAt(index - fragment_wx_business_out_listview.getFirstVisiblePosition())
						.findViewById(R.id.adapter_wx_business_item_out_image);
				start_location = new int[2];
				imageView.getLocationInWindow(start_location);
				drawable = imageView.getDrawable();

				mapAdd = maplist.get(index);
				// Copies kept because another tap can overwrite these fields before this reply
				// arrives; the callback restores them so the removal and the animation use this
				// tap's row.
				final Map<String, String> tapMap = mapAdd;
				final Drawable tapDrawable = drawable;
				final int[] tapLocation = start_location;
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token",
						GetUserUtil.getStringVules("login_user_ws"
								+ userBean.getFakeId(), "token"));
				map.put("productID",
						""
								+ mapAdd.get("productID"));
				map.put("status", "1");
				new LogicAPINetData(new ILogicNetData() {
					@Override
					public void callBackData(Object dataResult) {
						mapAdd = tapMap;
						drawable = tapDrawable;
						start_location = tapLocation;
						// Success from the parsed reply marks the response as a status change
						// before it is forwarded to the shared handler.
						isAddFlag = new BaseDataParse().getBaseResult("" + dataResult).isSuccess();
						WXBusinessOutFragment.this.callBackData(dataResult);
					}

					@Override
					public void callBackProgress(Double progressResult) {

					}
				}).execute(SettingURL.undercarProduct,
						map, "");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 4 with 5 rows on screen gives index 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = fragment_wx_business_out_listview.getCount() - 1; // 数据集最后一项的索引
		// The next page is requested only when scrolling has stopped, the last row is on screen,
		// and no page request is pending; with 10 rows and index 9 visible, page 2 is asked for.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && isPage) {
			nowPage++;
			isPage = false;
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token",
						GetUserUtil.getStringVules("login_user_ws"
								+ userBean.getFakeId(), "token"));
				map.put("perPage", perPage + "");
				map.put("nowPage", nowPage + "");
				map.put("status", "2");
				new LogicAPINetData(this).execute(SettingURL.getProductList,
						map, "");
			}
		}
	}

	/**
	 * Reloads page 1 so the reply replaces the list; it is ignored while an earlier refresh is
	 * still pending.
	 */
	public void onRefresh() {
		if (isRefreshDta) {
			isRefreshDta = false;
			nowPage = 1;
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token",
						GetUserUtil.getStringVules("login_user_ws"
								+ userBean.getFakeId(), "token"));
				map.put("perPage", perPage + "");
				map.put("nowPage", nowPage + "");
				map.put("status", "2");
				new LogicAPINetData(this).execute(SettingURL.getProductList,
						map, "");
			}
		}
	}

	/**
	 * Places the view in the overlay as a 90 dp square, using the given window coordinates as its
	 * left and top margins.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(context, 90),
				dip2px(context, 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Converts dp to pixels with rounding; for example, 90 dp at density 2.0 gives 180.5, which
	 * becomes 180.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Flies a copy of the drawable from the row toward the button. It shrinks from 1.5x to 0 about
	 * a point 10% into the view, turns half a circle about its centre, and moves by the offset to
	 * the button, all over AnimationDuration. Fill-after holds the final frame.
	 */
	@SuppressLint("NewApi")
	private void setAnim(Drawable drawable, int[] startLocation) {
		// 小图标在动画开始、结束时候的大小
		ScaleAnimation st = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);
		st.setDuration(AnimationDuration);
		st.setFillAfter(true);
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(drawable);
		// The copy always starts at the left edge, so endX below is simply the button's x.
		startLocation[0] = 0;
		View view = addViewToAnimLayout(animation_viewGroup, imageView,
				startLocation);
		view.setAlpha(0.6f);
		int[] endLocation = new int[2];
		button.getLocationInWindow(endLocation);

		int endX = 0 - startLocation[0] + endLocation[0];
		int endY = endLocation[1] - startLocation[1];
		// Example: a button at x = 600 gives endX = 620; at 100 or less, a display of exactly 320
		// dpi uses 440, and any other density keeps the raw value.
		if (endX > 100) {
			endX += 20;
		} else {
			if (BaseApplication.getInstanse().getDensityDpi() <= 320) {
				if (BaseApplication.getInstanse().getDensityDpi() == 320) {
					endX = 440;
				}
			}
		}
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, endX
				, 0, endY);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(AnimationDuration);// 设置动画执行时间
		mTranslateAnimation.setDuration(AnimationDuration);

		// True makes the three animations share one interpolator.
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(rotateAnimation);
		mAnimationSet.addAnimation(st);
		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;

				// Only when the last running flight ends is the overlay cleared, so overlapping
				// flights are not cut short.
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);
				}

			}
		});
		view.startAnimation(mAnimationSet);
	}

	/**
	 * Created without a Looper, so it runs on the constructing thread's looper; it empties the
	 * overlay and clears isClean.
	 */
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
	 * If a clear is still pending from a finished flight, the overlay is emptied at once before
	 * the new flight starts.
	 */
	private void doAnim(Drawable drawable, int[] startLocation) {
		if (!isClean) {
			setAnim(drawable, startLocation);
		} else {
			try {
				animation_viewGroup.removeAllViews();
				isClean = false;
				setAnim(drawable, startLocation);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}
		}
	}

	/**
	 * Supplies the flight's target button and the overlay layout it is drawn in.
	 */
	public void setButton(Button button, FrameLayout animation_viewGroup) {
		this.button = button;
		this.animation_viewGroup = animation_viewGroup;
	}
}
