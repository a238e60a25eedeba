/*
 * Fills a community post detail screen: initUI looks up the header, post body, comment container
 * and a first-visit guide overlay, and keeps the scroll area hidden until data arrives. setListenr
 * passes header clicks and the guide button to the screen's listener, which is cast to
 * OnClickListener, so it must implement it. setUIData parses a response, fills the header from its
 * "data" object and tags clickable views with that map. It then hands the "comment" array to
 * setDetailListView, which inflates one row per comment. Both data methods swallow exceptions and
 * out-of-memory errors, so a failure leaves the screen partly filled.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class CommunityDetailFansView extends BaseWXMHView {

	private ScrollView scrollView1;
	private TextView layout_bottom_newfans;
	private LinearLayout activity_community_linearlayout;
	// 发帖人
	private ImageView activity_community_item_top_head;
	private TextView activity_community_item_top_username;
	private TextView activity_community_item_top_time;
	// 回复数量
	private TextView activity_community_item_top_number;
	private TextView activity_community_list_item_content;
	private LinearLayout community_detail_number;
	private RelativeLayout detail_fans_line;
	private ImageView top_attention_imageview;
	/**
	 * Pressed follow icon, decoded lazily on the first chagetop_attention_imageview call and
	 * reused after that.
	 */
	private Bitmap bitmap;

	private Button frame_dialog_kown;
	private FrameLayout activity_fans_frame_dialog;

	/**
	 * Read once when the view is built; setDetailListView uses this field, while setUIData uses
	 * its own parameter of the same name.
	 */
	private UserBean nowBean = GetUserUtil.getUser();

	public CommunityDetailFansView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		activity_community_linearlayout = (LinearLayout) findViewById(R.id.activity_community_fans_linearlayout);
		activity_community_item_top_head = (ImageView) findViewById(R.id.activity_community_item_top_head);
		activity_community_item_top_username = (TextView) findViewById(R.id.activity_community_item_top_username);
		activity_community_item_top_time = (TextView) findViewById(R.id.activity_community_item_top_time);
		activity_community_item_top_number = (TextView) findViewById(R.id.activity_community_item_top_number);
		activity_community_list_item_content = (TextView) findViewById(R.id.activity_community_fans_item_content);
		layout_bottom_newfans = (TextView) findViewById(R.id.layout_bottom_fans_newfans);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView_fans);
		top_attention_imageview = (ImageView) findViewById(R.id.top_attention_imageview);
		top_attention_imageview.setVisibility(View.VISIBLE);
		community_detail_number = (LinearLayout) findViewById(R.id.community_detail_number);
		community_detail_number.setVisibility(View.GONE);
		detail_fans_line = (RelativeLayout) findViewById(R.id.detail_fans_line);
		// 引导页
		frame_dialog_kown = (Button) findViewById(R.id.frame_dialog_kown);
		activity_fans_frame_dialog = (FrameLayout) findViewById(R.id.activity_fans_frame_dialog);
		// Any non-empty stored value means the guide was already seen. Otherwise the mark is saved
		// at the moment the guide is shown, so the next initUI hides it even if the button is
		// never tapped.
		String isread = GetUserUtil.getStringVules("community_fans_1",
				"community_fans");
		if (isread != null && isread.length() > 0) {
			activity_fans_frame_dialog.setVisibility(View.GONE);
		} else {
			activity_fans_frame_dialog
					.setBackgroundResource(R.drawable.icon_attention_dialog);
			frame_dialog_kown
					.setBackgroundResource(R.drawable.icon_attention_dialog_kown);
			frame_dialog_kown.setVisibility(View.VISIBLE);
			GetUserUtil.saveCommonFile("community_fans_1", "community_fans",
					"isread");
		}

		// Stays hidden until setUIData finds an empty data object or finishes filling the screen.
		scrollView1.setVisibility(View.GONE);
		setTitleContent(R.string.detail);
		setBackTitleContent(R.string.back);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// Each of these views gets the same listener, which receives the clicked view; after
		// setUIData runs, the header views carry the post map as their tag.
		activity_community_item_top_username
				.setOnClickListener((android.view.View.OnClickListener) listener);
		activity_community_item_top_head
				.setOnClickListener((android.view.View.OnClickListener) listener);
		activity_community_item_top_username
				.setOnClickListener((android.view.View.OnClickListener) listener);
		top_attention_imageview
				.setOnClickListener((android.view.View.OnClickListener) listener);
		frame_dialog_kown
				.setOnClickListener((android.view.View.OnClickListener) listener);
	}

	/**
	 * The null check lets this run before initUI has looked up the overlay.
	 */
	public void setGoneFrame() {
		if (activity_fans_frame_dialog != null) {
			activity_fans_frame_dialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the header follow icon to its pressed image.
	 */
	public void chagetop_attention_imageview() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_rank_fragment_item_attention_press);
		}
		top_attention_imageview.setImageBitmap(bitmap);
	}

	/**
	 * The response is turned into text by concatenation, so a null response becomes the string
	 * "null".
	 */
	public void setUIData(Object resutStr, Map<String, String> jsonMap,
			UserBean nowBean) {
		try {
			List<Map<String, Object>> resultMap = JSONTool.getResultStr(""
					+ resutStr);
			// With no result the scroll view stays hidden; with an empty data object it is shown
			// with the layout's default content.
			if (resultMap == null || resultMap.isEmpty()) {
				return;
			}
			Map<String, Object> dataContentMap = JSONTool.jsonMap(
					resultMap.get(0), "data");
			if (dataContentMap == null || dataContentMap.isEmpty()) {
				scrollView1.setVisibility(View.VISIBLE);
				return;
			}

			if (nowBean != null) {
				// When the poster is the current user, the follow button is hidden. A missing
				// P_FakeID throws here, and the catch below leaves the rest of the header
				// unfilled.
				if (dataContentMap.get("P_FakeID").equals(nowBean.getFakeId())) {
					top_attention_imageview.setVisibility(View.GONE);
					community_detail_number.setVisibility(View.GONE);
				} else {
					// For someone else's post, "Y" switches to the pressed icon; any other value
					// keeps the layout's icon. The reply-count block is hidden in all three
					// branches.
					if ("Y".equals(dataContentMap.get("attentionStatus"))) {
						chagetop_attention_imageview();
					}
					community_detail_number.setVisibility(View.GONE);
				}
			} else {
				if ("Y".equals(dataContentMap.get("attentionStatus"))) {
					chagetop_attention_imageview();
				}
				community_detail_number.setVisibility(View.GONE);
			}

			// 图像
			String headImg = dataContentMap.get("headImg") == null ? null
					: dataContentMap.get("headImg").toString();
			// The follow button carries the whole post map, so its click handler can read the
			// poster's fields.
			top_attention_imageview.setTag(dataContentMap);
			// Values of four characters or fewer are skipped, and the head view keeps its current
			// image.
			if (headImg != null && headImg.length() > 4) {
				ImageLoader.getInstance().displayImage(headImg,
						activity_community_item_top_head,
						BaseApplication.getInstanse().getOptions(), null);
			}

			// 用户名
			activity_community_item_top_username
					.setText("" + dataContentMap.get("name"));
			activity_community_item_top_username.setTag(dataContentMap);
			activity_community_item_top_head.setTag(dataContentMap);

			// 时间
			activity_community_item_top_time.setText(TimeUtil
					.getSecondToDateHHSS(""
							+ dataContentMap.get("P_LastUpdateTime")));

			// The post body goes through smiley conversion into a spannable; comment rows below
			// are set as plain text.
			SpannableString sp = SmileyConversionUtil.getInstace()
					.getExpressionString(context,
							"" + dataContentMap.get("P_Content"));
			activity_community_list_item_content.setText(sp);

			// 回复数量
			activity_community_item_top_number.setText(""
					+ dataContentMap.get("reply"));

			List<Map<String, String>> allList = JSONTool.getJsonArrayList(
					dataContentMap, "comment");
			// Both branches clear old rows first, so calling setUIData again does not stack
			// duplicate comments.
			if (allList == null || allList.isEmpty()) {
				// 没有评论：隐藏底部分隔线，显示无评论提示
				activity_community_linearlayout.removeAllViews();
				detail_fans_line.setVisibility(View.GONE);
				layout_bottom_newfans.setVisibility(View.VISIBLE);
			} else {
				// The poster's id is passed down so that every comment row can also refer to the
				// post's owner.
				activity_community_linearlayout.removeAllViews();
				layout_bottom_newfans.setVisibility(View.GONE);
				detail_fans_line.setVisibility(View.VISIBLE);
				// 添加数据
				setDetailListView(allList, dataContentMap.get("P_FakeID")
						.toString());
			}
			// Reached only when no step above has thrown.
			scrollView1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		} catch (OutOfMemoryError error) {
		}
	}

	/**
	 * Rebuilds the comment container from scratch. A null list returns early and leaves the
	 * existing rows in place.
	 */
	@SuppressLint("InflateParams")
	public void setDetailListView(List<Map<String, String>> list, String fakeID) {
		if (list == null) {
			return;
		}
		try {
			activity_community_linearlayout.removeAllViews();
			for (Map<String, String> map : list) {
				// Writes the post's P_FakeID into each comment map, which changes the caller's
				// list entries. A row's tag then holds both the commenter's PC_FakeID and the
				// poster's id.
				map.put("P_FakeID", fakeID);
				// With a null parent, the row root's own layout width and height attributes are
				// not applied; addView gives it the container's default params.
				View itemView = layoutInflater.inflate(
						R.layout.activity_community_detail_fans_item, null);
				RelativeLayout list_item_rb = (RelativeLayout) itemView
						.findViewById(R.id.activity_community_fans_relativelayout);
				TextView activity_community_detail_fans_item_conent = (TextView) itemView
						.findViewById(R.id.activity_community_detail_fans_item_content);
				ImageView activity_community_detail_fans_item_head = (ImageView) itemView
						.findViewById(R.id.activity_community_detail_fans_item_head);
				TextView activity_community_detail_fans_item_username = (TextView) itemView
						.findViewById(R.id.activity_community_detail_fans_item_username);
				TextView activity_community_detail_fans_item_time = (TextView) itemView
						.findViewById(R.id.activity_community_detail_fans_item_time);
				ImageView view_attention_fans_iamge = (ImageView) itemView
						.findViewById(R.id.view_attention_fans_iamge);
				// Follow icon per row: for the current user's own comment it is hidden; otherwise
				// it shows the followed image for "Y" and the unfollowed image for anything else.
				// With no current user, it is always shown.
				if ("Y".equals(map.get("attentionStatus"))) {
					// A comment without PC_FakeID throws here. The catch then stops the loop, and
					// only the rows added before it stay on screen.
					if (nowBean != null && map.get("PC_FakeID").equals(nowBean
							.getFakeId())) {
						view_attention_fans_iamge
								.setVisibility(View.GONE);
						view_attention_fans_iamge
								.setBackgroundResource(R.drawable.icon_rank_fragment_item_attention_press);
					} else {
						view_attention_fans_iamge
								.setVisibility(View.VISIBLE);
						view_attention_fans_iamge
								.setBackgroundResource(R.drawable.icon_attention_yatten);
					}
				} else {
					if (nowBean != null) {
						if (map.get("PC_FakeID").equals(nowBean
								.getFakeId())) {
							view_attention_fans_iamge
									.setVisibility(View.GONE);
							view_attention_fans_iamge
									.setBackgroundResource(R.drawable.icon_rank_fragment_item_attention);
						} else {
							view_attention_fans_iamge
									.setVisibility(View.VISIBLE);
							view_attention_fans_iamge
									.setBackgroundResource(R.drawable.icon_rank_fragment_item_attention);
						}
					} else {
						view_attention_fans_iamge
								.setVisibility(View.VISIBLE);
						view_attention_fans_iamge
								.setBackgroundResource(R.drawable.icon_rank_fragment_item_attention);
					}
				}
				// Every clickable part of the row carries the same map, so whichever part is
				// tapped, its tag holds the comment fields plus P_FakeID.
				view_attention_fans_iamge.setTag(map);
				view_attention_fans_iamge.setOnClickListener(ol);
				activity_community_detail_fans_item_head.setTag(map);
				activity_community_detail_fans_item_head.setOnClickListener(ol);
				activity_community_detail_fans_item_username
						.setOnClickListener(ol);
				activity_community_detail_fans_item_username.setTag(map);
				list_item_rb.setTag(map);
				list_item_rb.setOnClickListener(ol);
				// Unlike the header, the comment's head image URL is passed on without a length
				// check.
				ImageLoader.getInstance().displayImage(
						map.get("headImg"),
						activity_community_detail_fans_item_head,
						BaseApplication.getInstanse().getOptions(), null);

				activity_community_detail_fans_item_username
						.setText(map.get("name"));
				activity_community_detail_fans_item_time
						.setText(TimeUtil.getSecondToDateHHSS(""
								+ map.get("PC_LastUpdateTime")));
				activity_community_detail_fans_item_conent.setText(map
						.get("PC_Content"));
				// Rows are appended in list order, so comments appear in the order the response
				// gives them.
				activity_community_linearlayout.addView(itemView);
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError error) {
		}
	}

}
