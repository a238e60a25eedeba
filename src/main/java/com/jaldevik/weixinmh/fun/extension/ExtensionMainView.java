/*
 * Builds the promotion platform screen on top of BaseWXMHView: a pull-to-refresh list whose header
 * holds a scrolling notice, an ad carousel and order buttons that depend on the user's role.
 * initUI first runs the base setup, then finds the list, the refresh layout and the title views
 * and sets the title texts. setAdapter and setListenr hand their arguments to the base class
 * before binding them to these views. addListViewHead rebuilds the header from a user map and a
 * response map, fills the notice through topText, and starts loopPlay, which advances the ad pager
 * every 3000 ms on mHandler.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.community.CarouselAttachListener;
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
public class ExtensionMainView extends BaseWXMHView {
	// 滚动text
	String n = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private ListView activity_community_swiperefreshlayout_listview;
	private RelativeLayout rlTitleRight;
	/**
	 * Created together with the object, so it uses the looper of the constructing thread; loopPlay
	 * is posted on it.
	 */
	private Handler mHandler = new Handler();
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
		@Override
		public void run() {
			// Each run moves the pager one page forward and wraps after the last ad (with four
			// ads, page 3 goes to 0), then reposts itself 3000 ms later. The chain stops once
			// isCurriten is false, or once the pager or the ad list is missing or empty.
			if (isCurriten) {
				if (mViewPager != null && toplist != null
						&& !toplist.isEmpty()) {
					int curItem = mViewPager.getCurrentItem();
					if (curItem == toplist.size() - 1) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(curItem + 1);
					}
					mHandler.postDelayed(loopPlay, 3000);
				}
			}
		}
	};

	public ListView getActivity_community_swiperefreshlayout_listview() {
		return activity_community_swiperefreshlayout_listview;
	}

	public void setActivity_community_swiperefreshlayout_listview(
			ListView activity_community_swiperefreshlayout_listview) {
		this.activity_community_swiperefreshlayout_listview = activity_community_swiperefreshlayout_listview;
	}

	/**
	 * The context and request code are passed to the base class; the views in this class are bound
	 * only when initUI runs.
	 */
	public ExtensionMainView(Context context, int requestCode) {
		super(context, requestCode);
	}

	/**
	 * 功能描述：
	 * <p>
	 * 初始化资源，监听，变量信息等信息
	 * </p>
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void initUI() {
		super.initUI();
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_extensoin_swiperefreshlayout);
		activity_community_swiperefreshlayout_listview = (ListView) findViewById(R.id.activity_extensoin_swiperefreshlayout_listview);

		// The back control and the progress bar start hidden; addListViewHead switches the
		// progress bar on again.
		setBackTitleContent(R.string.discover);
		setTitleContent(R.string.generalize_platform);
		setVisBack(false);
		setVisProgressBar(false);
		// Every progress colour is transparent, so the spinner's coloured arcs stay invisible
		// during a refresh.
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent);
		// Removing the divider drawable but keeping a 25 px divider height leaves a blank gap
		// between rows.
		activity_community_swiperefreshlayout_listview.setDivider(null);
		activity_community_swiperefreshlayout_listview.setDividerHeight(25);
		tvMoreOrder = (TextView) findViewById(R.id.tv_more_extension);
		tvSubmitOrder = (TextView) findViewById(R.id.tv_sumbit_order);
		rlTitleRight = (RelativeLayout) findViewById(R.id.tv_header_layout);
	}

	/**
	 * 功能描述：
	 * <p>
	*设置的listview的适配器
	</p>
	 */
	@Override
	public void setAdapter(IBaseAdapter adapter) {
		// The base class gets the adapter first; because of the cast below, it must be an
		// ExtensionMainAdapter.
		super.setAdapter(adapter);
		activity_community_swiperefreshlayout_listview
				.setAdapter((ExtensionMainAdapter) adapter);
	}

	/**
	 * 功能描述：
	 * <p>
	*设置的listener的监听器
	</p>
	 */
	@Override
	public void setListenr(IBaseWXMHListener Listener) {
		super.setListenr(Listener);
		// Item clicks go to Listener, which must implement AdapterView.OnItemClickListener. The
		// refresh listener comes instead from the inherited ol field, which must implement
		// SwipeRefreshLayout.OnRefreshListener, or that cast throws.
		activity_community_swiperefreshlayout_listview
				.setOnItemClickListener((AdapterView.OnItemClickListener) Listener);
		activity_community_swiperefreshlayout
				.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) ol);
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
		// Hides the header tip only if it is visible; addListViewHead shows it for a spreadRole of
		// 1 with a sendSign other than 0.
		View view = findViewById(R.id.tv_iamge_header_tip);
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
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
			// The progress bar is switched on before the map check, so it stays shown even when
			// the map is missing or empty.
			setVisProgressBar(true);
			if (map == null || map.isEmpty()) {
				return;
			}
			// 如果头布局再次被请求，则将顶布局移除
			if (!isMonitoredFor) {
				// When isMonitoredFor is true, the previous header stays in the list, and any new
				// header is added after it.
				activity_community_swiperefreshlayout_listview
						.removeHeaderView(view);
			}
			// layoutInflater is inherited from the base class, and no parent is given for the
			// inflation.
			view = layoutInflater.inflate(R.layout.view_extension_top, null);
			extension_top_notice = (TextView) view
					.findViewById(R.id.extension_top_notice);
			view_pageroperation_title = (LinearLayout) view
					.findViewById(R.id.view_pageroperation_title);
			extension_top_notice.setFocusable(true);
			extension_top_notice.requestFocus();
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
			// whole map becomes the view's tag, so the click handler receives the ad.
			toplist = JSONTool.getJsonArrayList(extensionItemMap, "adList");
			if (toplist != null && !toplist.isEmpty()) {
				mImageViewList = new ArrayList<ImageView>();
				mViewList = new ArrayList<View>();
				for (int i = 0; i < toplist.size(); i++) {
					ImageView mImageView = new ImageView(context);
					mImageView.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(
							toplist.get(i).get("photo"), mImageView);
					mImageView.setTag(toplist.get(i));
					mImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							// Records action 31000003 and then passes the clicked view, with its
							// ad tag, to OperationItem.
							ExtensionLogic.saveAction(31000003, context);
							OperationItem.iamgeClick(context, clickedView, true);
						}
					});
					mImageViewList.add(mImageView);
				}
				// The header is added only when there is at least one ad; otherwise the inflated
				// view is filled in but never shown.
				activity_community_swiperefreshlayout_listview
						.addHeaderView(view);
				operaTionChageListener = new OperaTionPointChangeListener(
						toplist, null, mViewList, "adName");
				adapter = new OperaTionAdapter(mImageViewList);
				mViewPager.setAdapter(adapter);
				mViewPager.setOnPageChangeListener(operaTionChageListener);
				// 如果定时线程不在进行，就将定时开启
				isCurriten = true;
				// This class never resets loopPlayState, so repeated header loads reuse one chain
				// of posts rather than starting a second one.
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
			// the more-orders button and the new-order tip; any other value leaves both buttons
			// unchanged.
			if ("1".equals(map.get("spreadRole"))) {
				tvSubmitOrder.setVisibility(View.VISIBLE);
				tvMoreOrder.setVisibility(View.GONE);
				reflectTxt.setText(R.string.new_finish_order);
				// For role 1, any sendSign other than 0, including a missing one, shows the header
				// tip that setRedGone hides.
				if (!"0".equals(map.get("sendSign"))) {
					findViewById(R.id.tv_iamge_header_tip).setVisibility(
							View.VISIBLE);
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
			// The title area becomes visible only when the map is non-empty and nothing above has
			// thrown.
			rlTitleRight.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// Failures are only printed, so the header and the title area can be left partly set.
			e.printStackTrace();
		}
	}

	/**
	 * Builds one HTML line from spreadOrderCarousel by alternating createList and finishList
	 * entries, with the n padding between them and at both ends. For createList [a] and finishList
	 * [x, y] the longer-finish branch gives n a n x n y n.
	 */
	private void topText(Map<String, Object> extensionItemMap) {
		Map<String, Object> rollTextJson = JSONTool.jsonMap(extensionItemMap,
				"spreadOrderCarousel");
		// With no carousel object, the whole scrolling title row is hidden.
		if (rollTextJson == null || rollTextJson.isEmpty()) {
			view_pageroperation_title.setVisibility(View.GONE);
		} else {
			// A missing array is treated as an empty list, so the rest of the header is still set.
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
				// Equal lengths take this branch, which pairs each create entry with the finish
				// entry at the same index.
				if (createList.length() >= finishList.length()) {
					for (int i = 0; i < createList.length(); i++) {
						str = str + createList.get(i) + n;
						if (i < finishList.length()) {
							str = str + finishList.get(i) + n;
						}
					}
				} else if (finishList.length() > createList.length()) {
					for (int i = 0; i < finishList.length(); i++) {
						if (i < createList.length()) {
							str = str + createList.get(i) + n;
						}
						str = str + finishList.get(i) + n;
					}
				}
				// A JSONException from get skips this setText, yet the title row is still made
				// visible below.
				extension_top_notice.setText(Html.fromHtml(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			view_pageroperation_title.setVisibility(View.VISIBLE);
		}
	}
}
