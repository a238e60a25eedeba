/*
 * Wraps an already inflated root view, hosted by a MainActivity, and drives the promotion screen's
 * pull-to-refresh list. The constructor stores the root, a Handler, the activity and a shared
 * click listener, then runs initUI, so later methods can rely on the list, the refresh layout and
 * the title views being found. addListViewHead rebuilds the list header from a user map and a
 * response map: it fills the scrolling notice through topText, builds one ImageView per ad for a
 * ViewPager, and starts loopPlay, which advances that pager every 3000 ms. setListenr wires the
 * views that initUI found.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.community.CarouselAttachListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.OperaTionAdapter;
import com.jaldevik.weixinmh.fun.operation.OperaTionPointChangeListener;
import com.jaldevik.weixinmh.fun.operation.OperationItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推广平台主界面 View
 * 
 * 
 */
public class ExtensionMainFragmentView {
	// 滚动text
	String n = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	/**
	 * Layout that findViewById searches; the title area and the header tip are looked up on the
	 * activity instead.
	 */
	private View rootView;
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private ListView activity_community_swiperefreshlayout_listview;
	/**
	 * Looked up on the activity rather than on rootView, so R.id.tv_header_layout has to be in the
	 * activity's layout for setListenr to attach its click listener.
	 */
	public RelativeLayout rlTitleRight;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds this
	 * object; loopPlay is posted and reposted on it.
	 */
	private Handler mHandler;
	// 运营中心
	protected ImageView view_extension_top_mytext_tip_imge;
	protected ImageView view_extension_top_ordertext_tip_imge;
	protected ViewPager mViewPager;
	// 滚动标题
	private LinearLayout view_pageroperation_title;
	private TextView tvMoreOrder;
	private TextView tvSubmitOrder;
	private View view;
	private TextView extension_top_notice;
	private List<Map<String, String>> toplist;
	private List<ImageView> mImageViewList;
	private OperaTionAdapter adapter;
	private List<View> mViewList;
	private OperaTionPointChangeListener operaTionChageListener;
	// 定时轮播是否开启
	private boolean loopPlayState = false;
	// 判断定时图片轮播线程是否该执行
	private boolean isCurriten = false;
	// 图片轮播
	Runnable loopPlay = new Runnable() {
		// Moves the pager one page forward and wraps after the last ad: with three ads the pages
		// go 0, 1, 2, 0.
		@Override
		public void run() {
			if (isCurriten) {
				if (mViewPager != null && toplist != null
						&& !toplist.isEmpty()) {
					int curItem = mViewPager.getCurrentItem();
					if (curItem == toplist.size() - 1) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(curItem + 1);
					}
					// The runnable reposts itself, so the chain ends only when a run finds
					// isCurriten false, or finds the pager or ad list missing or empty.
					mHandler.postDelayed(loopPlay, 3000);
				}
			}
		}
	};
	/**
	 * Held as MainActivity because initUI and setRedGone search the activity's own views; the
	 * constructor cast throws ClassCastException for any other Context.
	 */
	private MainActivity context;
	/**
	 * One listener shared by the two order text views, the title area and the two header entries.
	 */
	private View.OnClickListener ol;

	public ListView getActivity_community_swiperefreshlayout_listview() {
		return activity_community_swiperefreshlayout_listview;
	}

	public void setActivity_community_swiperefreshlayout_listview(
			ListView activity_community_swiperefreshlayout_listview) {
		this.activity_community_swiperefreshlayout_listview = activity_community_swiperefreshlayout_listview;
	}

	/**
	 * initUI runs here, so every view is bound before any setter is called.
	 */
	public ExtensionMainFragmentView(View view,
			View.OnClickListener onClickListener, Context context) {
		this.rootView = view;
		this.mHandler = new Handler();
		this.context = (MainActivity) context;
		this.ol = onClickListener;
		initUI();
	}

	/**
	 * 功能描述：
	 * <p>
	 * 调用View 的FindViewByID 方法
	 * </p>
	 * 
	 */
	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * 功能描述：
	 * <p>
	 * 初始化资源，监听，变量信息等信息
	 * </p>
	 */
	@SuppressLint("InlinedApi")
	public void initUI() {
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);

		// Every progress colour is transparent, so the spinner's coloured arcs do not show while a
		// refresh runs.
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent);
		// Removing the divider drawable but keeping a 25 px divider height leaves a blank gap
		// between rows.
		activity_community_swiperefreshlayout_listview.setDivider(null);
		activity_community_swiperefreshlayout_listview.setDividerHeight(25);
		tvMoreOrder = (TextView) findViewById(R.id.tv_more_extension);
		tvSubmitOrder = (TextView) findViewById(R.id.tv_sumbit_order);
		rlTitleRight = (RelativeLayout) context
				.findViewById(R.id.tv_header_layout);
	}

	/**
	 * 功能描述：
	 * <p>
	 * 设置的listview的适配器
	 * </p>
	 */

	public void setAdapter(IBaseAdapter adapter) {
		// Because of the cast, only an ExtensionMainAdapter may be passed; any other IBaseAdapter
		// throws ClassCastException.
		activity_community_swiperefreshlayout_listview
				.setAdapter((ExtensionMainAdapter) adapter);
	}

	/**
	 * 功能描述：
	 * <p>
	 * 设置的listener的监听器
	 * </p>
	 */

	public void setListenr(IBaseWXMHListener Listener) {
		// The single Listener must implement both AdapterView.OnItemClickListener and
		// SwipeRefreshLayout.OnRefreshListener, or one of the casts throws.
		activity_community_swiperefreshlayout_listview
				.setOnItemClickListener((AdapterView.OnItemClickListener) Listener);
		activity_community_swiperefreshlayout
				.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) Listener);
		tvMoreOrder.setOnClickListener(ol);
		tvSubmitOrder.setOnClickListener(ol);
		rlTitleRight.setOnClickListener(ol);
	}

	/**
	 * 功能描述：
	 * <p>
	 * 
	 * 添加脚布局
	 * </p>
	 * 
	 */
	@SuppressLint("NewApi")
	public void addFootView(View view) {
		// Each call adds one more footer; this class never removes footers.
		activity_community_swiperefreshlayout_listview.addFooterView(view);
	}

	public void setRedGone() {
		// The tip is hidden only when it is visible, so repeated calls change nothing.
		View view = context.findViewById(R.id.tv_iamge_header_tip);
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求得到焦点
	 */
	public void topRequestFocus() {
		// extension_top_notice stays null until addListViewHead builds a header, so calls made
		// earlier do nothing.
		if (extension_top_notice != null) {
			extension_top_notice.setFocusable(true);
			extension_top_notice.requestFocus();
		}
	}

	/**
	 * 功能描述：
	 * <p>
	 * 
	 * 添加头布局
	 * </p>
	 * 
	 */
	public void addListViewHead(Map<String, String> map, boolean isMonitoredFor,
			Map<String, Object> extensionItemMap) {
		try {
			// A missing or empty user map returns at once and leaves the current header in place.
			if (map == null || map.isEmpty()) {
				return;
			}
			// 如果头布局再次被请求，则将顶布局移除
			activity_community_swiperefreshlayout_listview
					.removeHeaderView(view);
			// The old header was removed by reference just above, so a fresh header is inflated
			// each time and at most one header from this method stays in the list.
			view = LayoutInflater.from(context).inflate(
					R.layout.view_extension_top, null);
			extension_top_notice = (TextView) view
					.findViewById(R.id.extension_top_notice);
			view_pageroperation_title = (LinearLayout) view
					.findViewById(R.id.view_pageroperation_title);
			topRequestFocus();
			topText(extensionItemMap); // 头布局第一栏滚动文字方法
			view.findViewById(R.id.view_extension_top_my).setOnClickListener(
					ol);
			view.findViewById(R.id.view_extension_top_order)
					.setOnClickListener(ol);
			mViewPager = (ViewPager) view
					.findViewById(R.id.view_community_viewpager);
			view_extension_top_mytext_tip_imge = (ImageView) view
					.findViewById(R.id.view_extension_top_mytext_tip_imge);
			view_extension_top_ordertext_tip_imge = (ImageView) view
					.findViewById(R.id.view_extension_top_ordertext_tip_imge);
			// Each adList entry is a string map: its photo URL goes to the image loader, and the
			// whole map becomes the ImageView's tag, so the click handler receives the ad through
			// the view.
			toplist = JSONTool.getJsonArrayList(extensionItemMap, "adList");
			if (toplist != null && !toplist.isEmpty()) {
				mImageViewList = new ArrayList<ImageView>();
				mViewList = new ArrayList<View>();
				for (int i = 0; i < toplist.size(); i++) {
					ImageView mImageView = new ImageView(context);
					mImageView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(
							toplist.get(i).get("photo"), mImageView);
					mImageView.setTag(toplist.get(i));
					mImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							// Records action 31000003 and then passes the clicked view, whose tag
							// holds the ad map, to OperationItem.
							ExtensionLogic.saveAction(31000003, context);
							OperationItem.iamgeClick(context, clickedView, true);
						}
					});
					mImageViewList.add(mImageView);
				}
				// The header joins the list only when there is at least one ad; with no ads, the
				// inflated view is still filled in below but never added.
				activity_community_swiperefreshlayout_listview
						.addHeaderView(view);
				// mViewList is passed while still empty, together with the ad list and the key
				// adName.
				operaTionChageListener = new OperaTionPointChangeListener(
						toplist, null, mViewList, "adName");
				adapter = new OperaTionAdapter(mImageViewList);
				mViewPager.setAdapter(adapter);
				mViewPager.setOnPageChangeListener(operaTionChageListener);
				// 如果定时线程不在进行，就将定时开启
				isCurriten = true;
				// This class never resets loopPlayState, so later header loads only set isCurriten
				// and keep the one existing chain of posts instead of starting another.
				if (!loopPlayState) {
					mHandler.postDelayed(loopPlay, 3000);
					loopPlayState = true;
				}
				// 轮播只在界面显示时进行
				mViewPager.addOnAttachStateChangeListener(new CarouselAttachListener(mHandler, loopPlay, 3000));
			}
			TextView reflectTxt = (TextView) view
					.findViewById(R.id.tv_extension_top_tip);
			// A spreadRole of 1 shows the submit button and the finished-order tip, and 2 shows
			// the more-orders button and the new-order tip; any other value leaves both buttons as
			// they were.
			if ("1".equals(map.get("spreadRole"))) {
				tvSubmitOrder.setVisibility(View.VISIBLE);
				tvMoreOrder.setVisibility(View.GONE);
				reflectTxt.setText(R.string.new_finish_order);
				if (!"0".equals(map.get("sendSign"))) {
				}
			} else if ("2".equals(map.get("spreadRole"))) {
				tvMoreOrder.setVisibility(View.VISIBLE);
				tvSubmitOrder.setVisibility(View.GONE);
				reflectTxt.setText(R.string.new_order);
			}
			// An acceptSign of 0 hides the order tip image; any other value leaves it as inflated.
			if ("0".equals(map.get("acceptSign"))) {
				view_extension_top_ordertext_tip_imge.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A failure at any step is only printed, so the header can be left partly built.
			e.printStackTrace();
		}
	}

	/**
	 * Builds one HTML line from spreadOrderCarousel by alternating createList and finishList
	 * entries, with the n padding placed before, between and after them. For createList [a, b, c]
	 * and finishList [x] the result is n a n x n b n c n, and Html.fromHtml turns each &nbsp; into
	 * a non-breaking space.
	 */
	private void topText(Map<String, Object> extensionItemMap) {
		Map<String, Object> rollTextJson = JSONTool.jsonMap(extensionItemMap,
				"spreadOrderCarousel");
		// With no carousel object, the whole scrolling title row is hidden.
		if (rollTextJson == null || rollTextJson.isEmpty()) {
			view_pageroperation_title.setVisibility(View.GONE);
		} else {
			// A missing array is treated as an empty one.
			JSONArray createList = (JSONArray) rollTextJson.get("createList");
			JSONArray finishList = (JSONArray) rollTextJson.get("finishList");
			if (createList == null) {
				createList = new JSONArray();
			}
			if (finishList == null) {
				finishList = new JSONArray();
			}
			String str = n;
			try {
				if (createList.length() >= finishList.length()) {
					for (int i = 0; i < createList.length(); i++) {
						str = str + createList.get(i) + n;
						if (i < finishList.length()) {
							str = str + finishList.get(i) + n;
						}
					}
				} else if (finishList.length() > createList.length()) {
					// When finishList is longer, its extra entries follow one another at the end.
					for (int i = 0; i < finishList.length(); i++) {
						if (i < createList.length()) {
							str = str + createList.get(i) + n;
						}
						str = str + finishList.get(i) + n;
					}
				}
				// A JSONException from get skips this setText, but the title row is still made
				// visible below.
				extension_top_notice.setText(Html.fromHtml(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			view_pageroperation_title.setVisibility(View.VISIBLE);
		}
	}
}
