/*
 * Builds a detail screen that shows the diagnostic results for the current user. After initUI
 * binds the header and the two card containers, setView reads a per-user map stored under
 * "diagnostic_number_" plus the user's fake id. It uses the status string to choose one of four
 * categories and inflates one row per check in that category. A failed check goes into
 * scan_card_view_n with the inherited listener ol and a tag taken from the map. A passed check
 * goes into scan_card_view, greyed out and without its tip arrow. The failure count then chooses
 * the summary text and which of the two count sections to hide.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

/**
 * ClassName:DiagnosticDeatilView 
 * Function: 诊断详情界面
 */
public class DiagnosticDeatilView extends BaseWXMHView {
	// layout resource id of this view
	public final int viewKey = 2130968585;
	/**
	 * Container for rows of failed checks; every row added here gets ol as its click listener and
	 * a tag from the map.
	 */
	private LinearLayout scan_card_view_n;
	/**
	 * Container for rows of passed checks; rows added here get no click listener.
	 */
	private LinearLayout scan_card_view;
	/**
	 * Scratch reference to the most recently inflated row; it is reassigned before each check, so
	 * it never holds more than one row.
	 */
	View convertView;
	/**
	 * Holder for the child views of convertView, rebuilt every time a new row is inflated.
	 */
	ViewHolder viewHolder;
	/**
	 * Section hidden when no check in the chosen category fails.
	 */
	private LinearLayout diagnostic_fail_number_linearlayout;
	/**
	 * Section hidden when every check in the chosen category fails, or when the single profit
	 * check fails.
	 */
	private LinearLayout diagnostic_success_number_linearlayout;
	private ImageView activity_diagnostic_detail_iamge;
	private TextView activity_diagnostic_detail_title;
	/**
	 * Read once in the constructor and never reassigned, so this view keeps using the user that
	 * was current at construction.
	 */
	private UserBean userBean;

	public DiagnosticDeatilView(Context context, int id) {
		super(context, id);
		userBean = GetUserUtil.getUser();
	}
	
	/**
	 * Calls super first and then binds the fields that setView uses; setView must only run after
	 * this, or those fields are still null.
	 */
	@Override
	public void initUI() {
		super.initUI();
		this.setVisBack(false);
		this.setTitleContent(R.string.test_result);
		this.setBackTitleContent(R.string.back);
		scan_card_view_n = (LinearLayout) this.findViewById(R.id.scan_card_view_n);
		scan_card_view = (LinearLayout) this.findViewById(R.id.scan_card_view);
		diagnostic_fail_number_linearlayout = (LinearLayout) this.findViewById(R.id.diagnostic_fail_number_linearlayout);
		diagnostic_success_number_linearlayout = (LinearLayout) this.findViewById(R.id.diagnostic_success_number_linearlayout);
		activity_diagnostic_detail_iamge = (ImageView) this.findViewById(R.id.activity_diagnostic_detail_iamge);
		activity_diagnostic_detail_title = (TextView) this.findViewById(R.id.activity_diagnostic_detail_title);
	}
	
	/**
	 * Only delegates to the superclass and adds no behaviour of its own.
	 */
	@Override
	public void setListenr(IBaseWXMHListener statusListener) {
		super.setListenr(statusListener);
		
	}

	/**
	 * Renders one category chosen by resultCheckStatus: "base", "attention", "operation" or
	 * "profit"; any other value leaves the screen unchanged. Rows are only ever appended and never
	 * removed, so each call adds another set of rows to both containers. Every value read from the
	 * map is unboxed from Integer, so a missing or non-Integer value throws instead of being
	 * treated as zero.
	 */
	@SuppressLint("InflateParams")
	public void setView(String resultCheckStatus){
		// Counts the failed checks in the chosen category; the summary text and section visibility
		// are decided from it at the end of each branch.
		int failNumber = 0;
		// Without a non-empty fake id there is no key to look up, so nothing is drawn.
		if (userBean == null || userBean.getFakeId() == null || userBean.getFakeId().length() <= 0) {
			return;
		}
		// Results are kept per user, so the map key changes with the fake id.
		Map<String, Object> map = GetUserUtil.getCommonObjectMapData("diagnostic_number_" + userBean.getFakeId());
		// A null or empty map leaves the title, icon and containers exactly as initUI left them.
		if (map != null && !map.isEmpty()) {
			// In the base category a check fails only when its value is exactly 0; the other
			// categories pass a check only when its value is exactly 10.
			if ("base".equals(resultCheckStatus)) {
				setTitleContent(R.string.base_info);
				activity_diagnostic_detail_iamge.setBackgroundResource(R.drawable.icon_base);
				// All three keys must be present; if any is missing, only the title and icon
				// change and no rows are added.
				if (map != null && !map.isEmpty() && map.containsKey("wxContetnNumber") && map.containsKey("wxNumber") && map.containsKey("wxMenuNumber")) {
					int wxContetnNumber = (Integer) map.get("wxContetnNumber");
					int wxNumber = (Integer) map.get("wxNumber");// 微信号
					int wxMenuNumber = (Integer) map.get("wxMenuNumber");// 自定义菜单				
					// Inflated with a null parent, so the row is detached until addView places it
					// in one of the two containers.
					convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
					viewHolder = new ViewHolder(convertView);
					// wxNumber 0 means no account number is set; any other value, including a
					// negative one, counts as passed.
					if (wxNumber == 0) {
						failNumber++;
						viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_base_wxcode);
						viewHolder.dialgnos_list_diagnostic_tips_title.setText(R.string.wx_number);
						viewHolder.list_diagnostic_tips_txt.setText(R.string.no_set_wxnumber);
						viewHolder.diagostic_item.setOnClickListener(ol);
						// The tag carries the map's "wechat" entry, presumably for ol to read when
						// the row is clicked.
						viewHolder.diagostic_item.setTag(map.get("wechat"));
						scan_card_view_n.addView(convertView);
					} else {
						// Passed rows share one look: the detail-pass image, grey title and text,
						// and a hidden tip arrow.
						viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
						viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
						viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_base_wxcode_press);
						viewHolder.dialgnos_list_diagnostic_tips_title.setText(R.string.wx_number);
						viewHolder.list_diagnostic_tips_txt.setText("已完善");
						scan_card_view.addView(convertView);
					}
					// A fresh row is inflated for each check, because a single view cannot be
					// added to a container twice.
					convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
					viewHolder = new ViewHolder(convertView);
					// wxMenuNumber 0 means no custom menu is set.
					if (wxMenuNumber == 0) {
						failNumber++;
						viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_base_menu);
						viewHolder.dialgnos_list_diagnostic_tips_title.setText("自定义菜单");
						viewHolder.list_diagnostic_tips_txt.setText("设置自定义菜单，不能让一目了然的了解公众号");
						viewHolder.diagostic_item.setOnClickListener(ol);
						viewHolder.diagostic_item.setTag(map.get("menu"));
						scan_card_view_n.addView(convertView);
					} else {
						viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
						viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
						viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_base_menu_press);
						viewHolder.dialgnos_list_diagnostic_tips_title.setText("自定义菜单");
						viewHolder.list_diagnostic_tips_txt.setText("已完善");
						scan_card_view.addView(convertView);
					}
					convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
					viewHolder = new ViewHolder(convertView);
					// wxContetnNumber 0 marks the introduction check as failed.
					if (wxContetnNumber == 0) {
						failNumber++;
						viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_base_information);
						viewHolder.dialgnos_list_diagnostic_tips_title.setText("公众号介绍");
						viewHolder.list_diagnostic_tips_txt.setText("公众号介绍太长或太短，不利于粉丝关注");
						viewHolder.diagostic_item.setOnClickListener(ol);
						viewHolder.diagostic_item.setTag(map.get("introduction"));
						scan_card_view_n.addView(convertView);
					} else {
						viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
						viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
						viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
						viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_base_information_press);
						viewHolder.dialgnos_list_diagnostic_tips_title.setText("公众号介绍");
						viewHolder.list_diagnostic_tips_txt.setText("已完善");
						scan_card_view.addView(convertView);
					}
					// Example: wxNumber 0, wxMenuNumber 5 and wxContetnNumber 0 give failNumber 2,
					// so both sections stay visible and the title reads "基础信息还有2项待完善…". With 3
					// failures the success section is hidden as well.
					if (failNumber == 0) {
						diagnostic_fail_number_linearlayout.setVisibility(View.GONE);
						activity_diagnostic_detail_title.setText("基础信息已完善，建议优化其它内容");
					} else {
						if (failNumber == 3) {
							diagnostic_success_number_linearlayout.setVisibility(View.GONE);
						}
						activity_diagnostic_detail_title.setText("基础信息还有" + failNumber + "项待完善，不利于粉丝找到您的公众号哦");
					}
				}
			} else if ("attention".equals(resultCheckStatus) && map.containsKey("wxAuthenticateNumber") && map.containsKey("wxAnalysis")) {
				setTitleContent("关注推广");
				activity_diagnostic_detail_iamge.setBackgroundResource(R.drawable.icon_attention);
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				int wxAuthenticateNumber = (Integer) map.get("wxAuthenticateNumber");
				int wxAnalysis = (Integer) map.get("wxAnalysis");
				// Verification passes only when wxAuthenticateNumber is exactly 10.
				if (wxAuthenticateNumber == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_attention_v_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("加v认证");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					failNumber++;
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_attention_v);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("加v认证");
					viewHolder.list_diagnostic_tips_txt.setText("未实名加V，公众号名字未受保护");
					viewHolder.diagostic_item.setOnClickListener(ol);
					// The tag comes from the map's "authentication" entry, which is separate from
					// the numeric result above.
					viewHolder.diagostic_item.setTag(map.get("authentication"));
					scan_card_view_n.addView(convertView);
				}
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				// New-follower growth passes only when wxAnalysis is exactly 10.
				if (wxAnalysis == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_attention_add_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("新增粉丝");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					failNumber++;
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_attention_add);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("新增粉丝");
					viewHolder.list_diagnostic_tips_txt.setText("新增粉丝低于行业水平，推广能力有待提升");
					viewHolder.diagostic_item.setOnClickListener(ol);
					viewHolder.diagostic_item.setTag(map.get("fans"));
					scan_card_view_n.addView(convertView);
				}
				// Two checks make up this category, so 0 failures hides the failure section and 2
				// hides the success section.
				if (failNumber == 0) {
					diagnostic_fail_number_linearlayout.setVisibility(View.GONE);
					activity_diagnostic_detail_title.setText("新增粉丝高于行业水平，请再接再厉");
				} else {
					if (failNumber == 2) {
						diagnostic_success_number_linearlayout.setVisibility(View.GONE);
					}
					// Unlike the base and operation summaries, this text does not include the
					// failure count.
					activity_diagnostic_detail_title.setText("公众号未认证或者新增粉丝较少，要加强推广哦");
				}
			} else if ("operation".equals(resultCheckStatus) && map.containsKey("day") && map.containsKey("wxInteractive")
					&& map.containsKey("wxReplyNumber")
					&& map.containsKey("wxArticle")) {
				setTitleContent("运营互动");
				activity_diagnostic_detail_iamge.setBackgroundResource(R.drawable.icon_operation);
				int day30 = (Integer) map.get("day");
				int wxInteractive = (Integer) map.get("wxInteractive");
				int wxReplyNumber = (Integer) map.get("wxReplyNumber");
				int wxArticle = (Integer) map.get("wxArticle");
				// Rows are added in the order login, auto-reply, fan reply (wxInteractive),
				// article, which differs from the order in which the values were read.
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				// The continuous-login check passes only when day30 is exactly 10.
				if (day30 == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_login_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("连续登录");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					failNumber++;
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_login);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("连续登录");
					viewHolder.list_diagnostic_tips_txt.setText("未能连续登录app运营公众号");
					viewHolder.diagostic_item.setOnClickListener(ol);
					viewHolder.diagostic_item.setTag(map.get("login"));
					scan_card_view_n.addView(convertView);
				}
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				// The auto-reply check passes only when wxReplyNumber is exactly 10.
				if (wxReplyNumber == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_automessage_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("自动回复");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					failNumber++;
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_automessage);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("自动回复");
					viewHolder.list_diagnostic_tips_txt.setText("自动回复未完全开启，没有引导粉丝自助获取信息");
					viewHolder.diagostic_item.setOnClickListener(ol);
					viewHolder.diagostic_item.setTag(map.get("autoreply"));
					scan_card_view_n.addView(convertView);
				}
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				// The fan-reply row is driven by wxInteractive, not by wxReplyNumber.
				if (wxInteractive == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_message_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("回复粉丝");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					failNumber++;
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_message);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("回复粉丝");
					viewHolder.list_diagnostic_tips_txt.setText("粉丝发送的消息未及时回复，冷淡了粉丝");
					viewHolder.diagostic_item.setOnClickListener(ol);
					viewHolder.diagostic_item.setTag(map.get("reply"));
					scan_card_view_n.addView(convertView);
				}
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				// The article-update check passes only when wxArticle is exactly 10.
				if (wxArticle == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_mass);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("文章更新");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					failNumber++;
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_operation_mass_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("文章更新");
					viewHolder.list_diagnostic_tips_txt.setText("文章推送的频率偏低，没有给用户带来有价值的信息");
					viewHolder.diagostic_item.setOnClickListener(ol);
					viewHolder.diagostic_item.setTag(map.get("article"));
					scan_card_view_n.addView(convertView);
				}
				// Example: if only wxArticle is 10, failNumber is 3, so both sections stay visible
				// and the title reads "运营互动还有3项待完善…". All 4 failing hides the success section.
				if (failNumber == 0) {
					diagnostic_fail_number_linearlayout.setVisibility(View.GONE);
					activity_diagnostic_detail_title.setText("和粉丝有较好的互动，请再接再厉");
				} else {
					if (failNumber == 4) {
						diagnostic_success_number_linearlayout.setVisibility(View.GONE);
					}
					activity_diagnostic_detail_title.setText("运营互动还有" + failNumber + "项待完善，良好的互动才能留住粉丝哦");
				}
			} else if ("profit".equals(resultCheckStatus) && map.containsKey("wxShopNumber")) {
				setTitleContent("赚钱盈利");
				activity_diagnostic_detail_iamge.setBackgroundResource(R.drawable.icon_profit);
				convertView = layoutInflater.inflate(R.layout.diagnostic_list, null);
				viewHolder = new ViewHolder(convertView);
				// wxShopNumber is read after the row is inflated; a value other than 10 takes the
				// failure branch.
				int wxShopNumber = (Integer) map.get("wxShopNumber");
				// 微商城
				if (wxShopNumber == 10) {
					viewHolder.dialgnos_list_diagnostic_tips_title.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					diagnostic_fail_number_linearlayout.setVisibility(View.GONE);
					activity_diagnostic_detail_title.setText("公众号盈利模式已确定，请继续加强推广积累粉丝");
					viewHolder.list_diagnostic_tips_txt.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					viewHolder.diagnostic_list_image.setBackgroundResource(R.drawable.icon_diagnostic_detail_tg);
					viewHolder.diagnostic_list_tip.setVisibility(View.GONE);
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_profit_shop);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("微商城");
					viewHolder.list_diagnostic_tips_txt.setText("已完善");
					scan_card_view.addView(convertView);
				} else {
					// On a failure the success section is hidden, matching the "all checks failed"
					// case of the other categories.
					diagnostic_success_number_linearlayout.setVisibility(View.GONE);
					activity_diagnostic_detail_title.setText("公众号还没有较好的盈利方式");
					viewHolder.dialgnos_tips_image.setBackgroundResource(R.drawable.icon_profit_shop_press);
					viewHolder.dialgnos_list_diagnostic_tips_title.setText("微商城");
					viewHolder.list_diagnostic_tips_txt.setText("未开通微商城/流量主，公众号还不能实现盈利");
					viewHolder.diagostic_item.setOnClickListener(ol);
					// The click tag comes from the map's "gain" entry.
					viewHolder.diagostic_item.setTag(map.get("gain"));
					scan_card_view_n.addView(convertView);
				}
			}
		}
	}
	
	/**
	 * Looks up the child views of one inflated diagnostic_list row once, so setView can style that
	 * row through named fields.
	 */
	class ViewHolder {
		/**
		 * Root of the row; for failed checks it receives ol and the tag.
		 */
		RelativeLayout diagostic_item;
		ImageView dialgnos_tips_image;
		TextView dialgnos_list_diagnostic_tips_title;
		TextView list_diagnostic_tips_txt;
		/**
		 * Tip arrow, hidden on passed rows so they do not look clickable.
		 */
		ImageView diagnostic_list_tip;
		/**
		 * Status image; setView sets it only for passed rows, and failed rows keep whatever the
		 * layout defines.
		 */
		ImageView diagnostic_list_image;
		@SuppressLint("ViewTag")
		public ViewHolder(View convertView){
			// Lookups run on the row view rather than on the screen, so each holder finds the
			// children of its own row even though every row uses the same ids.
			diagostic_item=(RelativeLayout)convertView.findViewById(R.id.diagostic_item);
			dialgnos_tips_image = (ImageView)convertView.findViewById(R.id.dialgnos_tips_image);
			dialgnos_list_diagnostic_tips_title=(TextView)convertView.findViewById(R.id.dialgnos_list_diagnostic_tips_title);
			list_diagnostic_tips_txt=(TextView)convertView.findViewById(R.id.list_diagnostic_tips_txt);
			diagnostic_list_tip=(ImageView)convertView.findViewById(R.id.diagnostic_list_tip);
			diagnostic_list_image=(ImageView)convertView.findViewById(R.id.diagnostic_list_image);
		}
	}
}
