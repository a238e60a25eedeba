/*
 * Fills the promotion detail screen from a server response. setUIData parses the JSON in the
 * "data" entry and hands it to setGoalData, which chooses the bottom buttons, the tip and the
 * fan-goal progress. setUIData then sets the read count and update time and rebuilds the article
 * list. The first valid article gets a large cover layout and each later one a compact row, and
 * every clickable widget carries its article map as a tag and shares the base view's listener ol.
 * setListenr must run after initUI, because it attaches that listener to buttons that initUI looks
 * up.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：推广详情UI
 * 类名称：ExtensionTaskDetailView
 */
public class ExtensionTaskDetailView extends BaseWXMHView {

	/** 文章阅读人数 */
	private TextView task_read;
	/** 文章阅读时间 */
	private TextView task_time;
	/** 按钮上面的一行字 */
	private TextView task_tip;
	/** 文章列表的父布局 */
	private LinearLayout task_more_layout_list_detail;
	/** 推广文章按钮 */
	private View extensiontask_detail_btn;

	private View iv_attention;

	/**
	 * Goal progress panel, shown only when both finishGoal and fansGoal are present for an
	 * authorized account.
	 */
	private View llGoalContent;

	/**
	 * Shown only for accounts that are not authorized, and hidden there for status "3" or "4".
	 */
	private Button btnDirectFinish;

	private Button btnFinish;

	private ProgressBar pbActual;
	private TextView tvActualNum;
	private TextView tvEffectTips;
	private TextView tvGoalNum;

	/** 评价view */
	private View vEvaluateContent;

	public ExtensionTaskDetailView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("推广详情");
		setBackTitleContent("返回");
		task_read = (TextView) findViewById(R.id.task_read);
		task_time = (TextView) findViewById(R.id.task_time);
		task_tip = (TextView) findViewById(R.id.task_tip);
		task_more_layout_list_detail = (LinearLayout) findViewById(R.id.task_more_layout_list_detail);
		extensiontask_detail_btn = findViewById(R.id.extensiontask_detail_btn);
		iv_attention = findViewById(R.id.iv_attention);
		llGoalContent = findViewById(R.id.ll_goal_content);
		btnDirectFinish = (Button) findViewById(R.id.btn_finish_order_bottom);
		btnFinish = (Button) findViewById(R.id.btn_evaluate_bottom);
		tvActualNum = (TextView) findViewById(R.id.tv_actual_num);
		tvEffectTips = (TextView) findViewById(R.id.tv_effect_tips);
		tvGoalNum = (TextView) findViewById(R.id.tv_goal_num);
		pbActual = (ProgressBar) findViewById(R.id.pb_actual);
	}

	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		extensiontask_detail_btn.setOnClickListener(ol);
		btnFinish.setOnClickListener(ol);
		btnDirectFinish.setOnClickListener(ol);
	}

	/**
	 * 功能描述：获取参数
	 */
	public Map<String, String> getParamMap() {
		// Returns a new empty map on every call, so callers get no parameters from this view.
		return new HashMap<String, String>();
	}

	/**
	 * Decides the bottom area from flags. A second order ("isSecondOrder" is "Y") only toggles
	 * btnFinish. Otherwise, a value other than "Y" in "isAuthorizer" turns btnFinish into an
	 * authorization button, and an authorized account gets the fan-goal progress panel. Status "3"
	 * or "4" hides the finish button in each branch, but the authorization button is hidden only
	 * by "4".
	 */
	private void setGoalData(Map<String, Object> map) {
		// A missing status becomes the string "null", which matches no case, so the buttons stay
		// visible.
		String status = "" + map.get("status");
		if ("Y".equals(map.get("isSecondOrder") + "")) {
			if ("3".equals(status) || "4".equals(status)) {
				btnFinish.setVisibility(View.GONE);
			} else {
				btnFinish.setVisibility(View.VISIBLE);
			}

			btnFinish.setTag("finish");
		} else {
			// Compared as the raw object, unlike "isSecondOrder" above, so only a String "Y"
			// counts as authorized.
			if (!"Y".equals(map.get("isAuthorizer"))) {
				task_tip.setVisibility(View.VISIBLE);
				task_tip.setText(map.get("content") + "");

				btnFinish.setText("公众号授权");

				if ("4".equals(status)) {
					btnFinish.setVisibility(View.GONE);
				} else {
					btnFinish.setVisibility(View.VISIBLE);
				}
				if ("3".equals(status) || "4".equals(status)) {
					btnDirectFinish.setVisibility(View.GONE);
				} else {
					btnDirectFinish.setVisibility(View.VISIBLE);
				}

				// The tag records which role btnFinish plays in this branch: "authorizer" here and
				// "finish" in the others.
				btnFinish.setTag("authorizer");
			} else {
				btnFinish.setVisibility(View.GONE);
				// A missing key gives "" rather than "null", so the emptiness check below can skip
				// the progress panel.
				String finishGoal = map.get("finishGoal") == null ? "" : "" + map.get("finishGoal");
				String fansGoal = map.get("fansGoal") == null ? "" : "" + map.get("fansGoal");
				String fansGoalDes = map.get("fansGoalDes") == null ? "" : "" + map.get("fansGoalDes");
				String finishGoalDes = map.get("finishGoalDes") == null ? "" : "" + map.get("finishGoalDes");
				if (!TextUtils.isEmpty(finishGoal) && !TextUtils.isEmpty(fansGoal)) {
					// Whole percent, truncated. finishGoal "30" over fansGoal "200" gives 0.15 *
					// 100 = 15, and "250" over "200" gives 125, which the next line caps to 100. A
					// fansGoal of "0" gives Infinity, which casts to Integer.MAX_VALUE and is also
					// capped. A non-numeric value throws NumberFormatException, which setUIData
					// catches, skipping the rest of its work.
					int progress = (int) ((Float.parseFloat(finishGoal) / Float.parseFloat(fansGoal)) * 100);
					pbActual.setProgress(progress > 100 ? 100 : progress);
					tvActualNum.setText(finishGoal + "新增");
					tvGoalNum.setText(fansGoal + "新粉");
					llGoalContent.setVisibility(View.VISIBLE);
					if ("3".equals(status) || "4".equals(status)) {
						btnFinish.setVisibility(View.GONE);
					} else {
						btnFinish.setVisibility(View.VISIBLE);
					}
					btnFinish.setTag("finish");
					tvEffectTips.setText(map.get("spreadPeriod") + "");
				}

				// Unless the goal is marked finished with the String "Y", the tip row shows the
				// response's content text.
				if (!"Y".equals(map.get("isFinishiGoal"))) {
					task_tip.setVisibility(View.VISIBLE);
					task_tip.setText(TextUtil.isEmpty((String) map.get("content")));
				}

				// These descriptions, when present, replace the count texts set above, and they
				// apply even when the goal numbers were missing.
				if (!TextUtils.isEmpty(fansGoalDes)) {
					tvActualNum.setText(fansGoalDes);
				}

				if (!TextUtils.isEmpty(finishGoalDes)) {
					tvGoalNum.setText(finishGoalDes);
				}
			}
		}
	}

	/**
	 * 功能描述：设置数据
	 * 
	 * @param map
	 *            void
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
	public void setUIData(Map<String, Object> map) {
		try {
			// The response body sits as JSON text in the "data" entry; a null or empty parse
			// leaves the whole screen untouched.
			Map data = JSONTool.getStrAppsmJson("" + map.get("data"));
			if (data != null && !data.isEmpty()) {

				// Runs before the read count is parsed, so the buttons are already set even if
				// readNum fails to parse.
				setGoalData(data);

				// A missing readNum turns into "null" and throws NumberFormatException. The catch
				// at the end then skips the time, the counts and the article list.
				int readNum = Integer.parseInt("" + data.get("readNum"));
				
				// 推广时间单位为秒
				long spreadArticleTime = Long.parseLong(TextUtil.isEmpty(String.valueOf(data.get("spreadArticleTime")), "0"));

				// 拿到相差的小时数
				long dvalueHour = (System.currentTimeMillis()/1000 - spreadArticleTime) / 3600;

				// Only this branch touches the button's visibility, and only to hide it. The else
				// branch never shows it again, so a hidden button stays hidden across later calls.
				if (dvalueHour > 48 && readNum < 2000) {
					/** 再次推广 */
					context.getString(R.string.promote_the_details);
					// 推广超过两天(48小时)且阅读数不足2000时,隐藏推广文章按钮
					task_read.setText("文章阅读数:" + data.get("readNum"));
					task_time.setText(data.get("lastUpdateReadTime") + "(最后更新)");
					extensiontask_detail_btn.setVisibility(View.GONE);
				} else {
					// 否则只显示阅读数和更新时间
					task_read.setText("文章阅读数:" + data.get("readNum"));
					task_time.setText(data.get("lastUpdateReadTime") + "(最后更新)");
				}

				// Runs after the texts above, so a zero count overrides the read text whichever
				// branch was taken.
				if (readNum == 0) {
					// 阅读数为0,那么隐藏时间
					task_read.setText("文章阅读数:暂无数据");
					task_time.setVisibility(View.GONE);
				}

				// String.valueOf turns a missing key into "null", so only an explicit "0" hides
				// the time.
				if (TextUtils.equals(String.valueOf(data.get("lastUpdateReadTime")), "0")) {
					// 更新时间为0,那么隐藏时间
					task_time.setVisibility(View.GONE);
				}

				List<Map<String, String>> articlelist = JSONTool.getJsonStrArrayList("" + data.get("articleJson"));

				// 清空文章列表
				task_more_layout_list_detail.removeAllViews();
				// 判断有没有文章
				if (articlelist != null && !articlelist.isEmpty() && articlelist.size() >= 1) {

					// 创建图文列表
					View more_layout = layoutInflater.inflate(R.layout.historyadapter_item_more_layout, null);

					task_more_layout_list_detail.addView(more_layout);

					LinearLayout more_layout_list = (LinearLayout) more_layout.findViewById(R.id.item_more_layout_list);

					// 第一篇用顶部布局,其余用列表项布局
					boolean isType = true;

					// 处理单图文还是多图文
					for (Map<String, String> articlehistorymap : articlelist) {
						// Null or empty entries are skipped and do not use up the top slot, so the
						// first non-empty article always gets the top layout.
						if (articlehistorymap != null && !articlehistorymap.isEmpty()) {

							if (isType) {

								// 单图文
								View top_view = layoutInflater.inflate(R.layout.historyadapter_item_more_layout_item_top, null);

								// 文章时间
								TextView historyadapter_adapter_more_choose_time = (TextView) top_view.findViewById(R.id.historyadapter_adapter_more_choose_time);

								// 选择按钮
								ImageView historyadapter_adapter_more_choose = (ImageView) top_view.findViewById(R.id.historyadapter_adapter_more_choose);
								historyadapter_adapter_more_choose.setTag(articlehistorymap);
								historyadapter_adapter_more_choose.setOnClickListener(ol);
								// The choose button is still tagged and wired to ol, but hidden,
								// so it takes no taps here.
								historyadapter_adapter_more_choose.setVisibility(View.GONE);

								// 时间
								historyadapter_adapter_more_choose_time.setText(TimeUtil.getSecondToDate("" + data.get("spreadArticleTime")));

								// 图片
								ImageView historyadapter_adapter_more_choose_time_image = (ImageView) top_view.findViewById(R.id.historyadapter_adapter_more_choose_time_image);
								historyadapter_adapter_more_choose_time_image.setTag(articlehistorymap);
								historyadapter_adapter_more_choose_time_image.setOnClickListener(ol);

								// 标题
								TextView historyadapter_adapter_more_choose_time_title = (TextView) top_view.findViewById(R.id.historyadapter_adapter_more_choose_time_title);

								String title = "";
								String picture_url = "";
								// The cover is decoded before the title. A malformed percent
								// escape in the cover (IllegalArgumentException) leaves
								// picture_url empty and the title undecoded, while a bad escape
								// only in the title keeps the decoded cover.
								try {
									title = articlehistorymap.get("title");
									title = title.replaceAll("%", "\\%");
									picture_url = URLDecoder.decode(articlehistorymap.get("cover"), "UTF-8");
									title = URLDecoder.decode(title, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
								// 封面
								ImageLoader.getInstance().displayImage(picture_url, historyadapter_adapter_more_choose_time_image, BaseApplication.getInstanse().getFadein(), null);

								historyadapter_adapter_more_choose_time_title.setText(title);

								more_layout_list.addView(top_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

								isType = false;

							} else {

								// 多图文
								View more_view = layoutInflater.inflate(R.layout.activity_groupimagemessage_list_more_item, null);

								// 大布局
								RelativeLayout activity_groupimagemessage_item = (RelativeLayout) more_view.findViewById(R.id.activity_group_item);
								// Here the whole row is the tap target, tagged with its article
								// map like the top layout's image.
								activity_groupimagemessage_item.setOnClickListener(ol);
								activity_groupimagemessage_item.setTag(articlehistorymap);

								// 标题
								TextView more_item_text = (TextView) more_view.findViewById(R.id.more_item_text);
								// 图片
								ImageView more_item_iamge = (ImageView) more_view.findViewById(R.id.more_item_iamge);
								// 按钮
								ImageView more_choose = (ImageView) more_view.findViewById(R.id.historyadapter_more_choose);
								more_choose.setVisibility(View.GONE);

								more_choose.setOnClickListener(ol);
								more_choose.setTag(articlehistorymap);

								String title = "";
								String picture_url = "";
								try {
									title = articlehistorymap.get("title");
									title = title.replaceAll("%", "\\%");
									picture_url = URLDecoder.decode(articlehistorymap.get("cover"), "UTF-8");
									title = URLDecoder.decode(title, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
								// 封面
								ImageLoader.getInstance().displayImage(picture_url, more_item_iamge, BaseApplication.getInstanse().getSimpleBitmap(), null);

								more_item_text.setText(title);

								more_layout_list.addView(more_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

							}
						}

					}

				}
			}
		}catch(IllegalArgumentException e) {
			// Also catches NumberFormatException from the parses above, since it extends
			// IllegalArgumentException. Whatever was set before the failure stays on screen.
			e.printStackTrace();
		}
	}

}
