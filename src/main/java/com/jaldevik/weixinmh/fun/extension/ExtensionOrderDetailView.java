/*
 * Binds one order's detail data to the order detail screen. initUI caches every widget after the
 * base class setup. setListenr sends clicks from the article row, the account info block, the
 * action button and the target text to one shared listener. setUIData fills texts, images,
 * visibility and enabled state from an OrderDetailBean, so it can only run after initUI. Fields
 * inside the request are written only when bean.getRequest() is non-null. Views that a branch does
 * not touch keep whatever state the layout or an earlier call gave them.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.OrderDetailBean;
import com.jaldevik.weixinmh.common.bean.OrderDetailRequestBean;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

/**
 * 接单详情
 */
public class ExtensionOrderDetailView extends BaseWXMHView {

	/**
	 * 接单类型
	 */
	private TextView orderdetail_type;

	/**
	 * 接单标题
	 */
	private TextView orderdeatil_title;

	/**
	 * 接单数量
	 */
	private TextView orderdeatil_number;
	
	/**
	 * 接单要求
	 */
	private TextView tv_industryRequire,tv_areaRequire,tv_areaRequire2;
	
	/**
	 * 接单图
	 */
	private ImageView orderdeatil_title_image;
	
	private TextView orderdetail_remark;
	private LinearLayout orderdetail_remark_linearlayout;
	
	
	/**
	 * 接单图/箭头
	 */
	private ImageView orderdeatil_title_arrow;

	/**
	 * 账户余额
	 */
	private TextView orderdeatil_money;

	/**
	 * 扣除费用
	 */
	private TextView orderdeatil_cost;
	
	/**
	 * 撰写文章费用
	 */
	private TextView orderdeatil_material;

	/**
	 * 文章点击布局
	 */
	private RelativeLayout orderdeatil_clik_title;

	/**
	 * 公众号名字
	 */
	private TextView orderdetail_user_name;

	/**
	 * 公众号微信号
	 */
	private TextView orderdetail_user_wxnumber;

	/**
	 * 公众号头像
	 */
	private ImageView orderdetail_user_image;

	/**
	 * 是否 上传文章
	 */
	protected TextView orderdetail_appeal_btn;

	/**
	 * 接单期限
	 */
	private TextView orderdetail_time;

	/**
	 * 跳转箭头
	 */
	private ImageView orderdetail_rod;

	/**
	 * 流量主信息
	 */
	private TextView orderdetail_userSpreadType;
	
	/**
	 * 订单id
	 */
	private TextView tvOrderID;
	
	/**
	 * 目标效果
	 */
	private TextView tvTarget;

	/**
	 * Passes the context and the layout id lID on to BaseWXMHView. The views themselves are looked
	 * up later, in initUI.
	 */
	public ExtensionOrderDetailView(Context context, int lID) {
		super(context, lID);
	}

	/**
	 * Runs the base setup first, then sets the title bar and hides the progress bar and share
	 * button, then caches each widget by id. Every other method here reads these fields, so it
	 * needs initUI to have run first.
	 */
	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("订单详情");
		setBackTitleContent("返回");
		setVisProgressBar(false);
		setVisShare(false);
		orderdetail_type = (TextView) findViewById(R.id.orderdetail_type);
		orderdeatil_title = (TextView) findViewById(R.id.orderdeatil_title);
		orderdeatil_number = (TextView) findViewById(R.id.orderdeatil_number);
		tv_industryRequire = (TextView) findViewById(R.id.tv_industryRequire);
		tv_areaRequire = (TextView) findViewById(R.id.tv_areaRequire);
		// This is the second-line area field. setUIData uses it instead of tv_areaRequire when the
		// industry and area texts together are too long for one line.
		tv_areaRequire2 = (TextView) findViewById(R.id.tv_areaRequire_2);
		orderdetail_user_name = (TextView) findViewById(R.id.orderdetail_user_name);
		orderdetail_user_wxnumber = (TextView) findViewById(R.id.orderdetail_user_wxnumber);
		orderdetail_user_image = (ImageView) findViewById(R.id.orderdetail_user_image);
		orderdetail_appeal_btn = (TextView) findViewById(R.id.orderdetail_appeal_btn);
		orderdeatil_title_image = (ImageView) findViewById(R.id.orderdeatil_title_image);
		orderdetail_remark = (TextView) findViewById(R.id.orderdetail_remark);
		orderdetail_remark_linearlayout = (LinearLayout) findViewById(R.id.orderdetail_remark_linearlayout);
		orderdeatil_title_arrow = (ImageView) findViewById(R.id.orderdeatil_title_arrow);
		orderdeatil_money = (TextView) findViewById(R.id.orderdeatil_money);
		orderdeatil_cost = (TextView) findViewById(R.id.orderdeatil_cost);
		orderdeatil_material = (TextView) findViewById(R.id.orderdeatil_material);
		orderdeatil_clik_title = (RelativeLayout) findViewById(R.id.orderdeatil_clik_title);
		orderdetail_userSpreadType = (TextView) findViewById(R.id.orderdetail_userSpreadType);
		orderdetail_time = (TextView) findViewById(R.id.orderdetail_time);
		orderdetail_rod = (ImageView) findViewById(R.id.orderdetail_rod);
		tvOrderID = (TextView) findViewById(R.id.orderdeatil_id);
		tvTarget = (TextView) findViewById(R.id.tv_target);
	}

	/**
	 * The base call stores the listener in this.ol. All four views then share that listener, so it
	 * must tell the clicks apart by view id. The fields must already be set by initUI, or these
	 * calls fail on null.
	 */
	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		orderdeatil_clik_title.setOnClickListener(this.ol);
		findViewById(R.id.orderdetail_userinfo).setOnClickListener(this.ol);
		orderdetail_appeal_btn.setOnClickListener(this.ol);
		tvTarget.setOnClickListener(this.ol);
	}

	/**
	 * The order id is set separately from setUIData, so it can be shown without a full bean.
	 */
	public void setOrderID(String id) {
		tvOrderID.setText(id);
	}
	
	/**
	 * Fills the screen in this order: values from the request block, then the article or QR
	 * section chosen by task type, then the target text, then account name, WeChat id and avatar,
	 * and last the action button.
	 */
	public void setUIData(OrderDetailBean bean) {
		OrderDetailRequestBean request = bean.getRequest();
		String fans = null;
		if(request != null) {
			fans = request.getFans();
			String chinaIndustry = request.getChinaIndustry();
			String addr = request.getAddr();
			String remark = request.getRemark();
			
			// 账户余额
			orderdeatil_money.setText(bean.getBalance());
			// 价格
			String priceseq = bean.getSeq();
			// A non-empty seq becomes a prefix to the price. For example, seq "A" with spreadPrice
			// "50" shows "A：¥50", and an empty seq shows "¥50".
			if (null != priceseq && priceseq.length() > 0) {
				orderdeatil_cost.setText(priceseq + "：¥" + bean.getSpreadPrice());
			} else {
				orderdeatil_cost.setText("¥" + bean.getSpreadPrice());
			}
			// 接单时间
			String spreadTime = bean.getSpreadTime();
			// When spreadTime is null or empty, the text shows "待商议" (to be negotiated).
			if (null != spreadTime && spreadTime.length() > 0) {
				orderdetail_time.setText(spreadTime);
			} else {
				orderdetail_time.setText("待商议");
			}
			// 流量主信息
			if ("1".equals(bean.getUserSpreadType())) {
				// Only the value "1" shows the advertiser heading. Any other value, null included,
				// shows the traffic-owner heading.
				orderdetail_userSpreadType.setText("广告主信息");
			} else {
				orderdetail_userSpreadType.setText("流量主信息");
			}
			
			//设置箭头
			if (!"3".equals(bean.getOrderType())) {
				// When orderType is "3", the arrow is left as it is. When it is "5", the arrow is
				// swapped for the supplement icon and shown. Any other value shows the arrow with
				// its current image.
				if ("5".equals(bean.getOrderType())) {// 补满
					orderdetail_rod.setImageResource(R.drawable.ic_supplement);
					orderdetail_rod.setVisibility(View.VISIBLE);
				} else {
					orderdetail_rod.setVisibility(View.VISIBLE);
				}
			}
			
			//撰写文章
			String writePrice = bean.getWritePrice();
			// Only the exact string "0" also turns the write-price text grey with color_9d9d9d.
			if(!"0".equals(writePrice)) {
				orderdeatil_material.setText(" + 撰写文章：¥" + writePrice);
			} else {
				orderdeatil_material.setText(" + 撰写文章：¥" + writePrice);
				orderdeatil_material.setTextColor(ResTool.getColorResource(R.color.color_9d9d9d));
			}
			
			// The order count is written only when fans is non-empty. Otherwise the view keeps its
			// layout text.
			if (null != fans && fans.length() > 0) {// 接单数量不为空
				if (null != fans && fans.length() > 0) {
					orderdeatil_number.setText(fans);
				} else {
					orderdeatil_number.setText("暂无接单要求");
				}
			}
			// Holds the length of the industry text. It stays 0 when the text is null, empty or
			// the literal string "null", and the area layout below depends on it.
			int length=0;// 没有内容时为0
			if (null != chinaIndustry && chinaIndustry.length() > 0&& !"null".equals(chinaIndustry)) {//接单要求不为空则显示
				length=chinaIndustry.length();
				tv_industryRequire.setText(chinaIndustry);
				tv_industryRequire.setVisibility(View.VISIBLE);
			}
			if (null != addr && addr.length() > 0) {//地区要求不为空要根据接单要求适配两行显示
				// This picks the line for the area text. An industry text of 10 chars plus an area
				// of 7 gives 17, which is over 16, so the area goes to the second line. With an
				// area of 6 the total is 16, so it stays on the first line.
				if(length+addr.length()>16){
					tv_areaRequire2.setText(addr);
					tv_areaRequire2.setVisibility(View.VISIBLE);
				}else{
					tv_areaRequire.setText(addr);
					tv_areaRequire.setVisibility(View.VISIBLE);
				}
			}
			
			
			
			// An empty remark hides the whole remark row, not just its text.
			if (null != remark && remark.length() > 0) {// 备注信息
				orderdetail_remark.setText(remark);
			} else {
				orderdetail_remark_linearlayout.setVisibility(View.GONE);
			}
		}
		// 判断接单的类型
		if ("1".equals(bean.getTaskType())) {// 图文
			// Task type "1" is the image-text branch. Every other value, null included, falls to
			// the QR-code branch below.
			orderdetail_type.setText("(群发以下文章)");
			String title = bean.getTitle();
			// With a title present, the title is shown in black, the arrow is shown, and the cover
			// image is loaded from spreadImage.
			if (null != title && title.length() > 0) {// 文章标题存在
				orderdeatil_title.setText("" + title);
				orderdeatil_title
						.setTextColor(ResTool.getColorResource(R.color.color_000000));
				// 显示箭头
				orderdeatil_title_arrow.setVisibility(View.VISIBLE);
				// 设置图标
				ImageLoaderTools.getImageURLLoader(
						"" + bean.getSpreadImage(), orderdeatil_title_image);

			} else {
				orderdeatil_title_arrow.setVisibility(View.GONE);
				// With no title, the branch depends on whether the sender's FakeID matches
				// Constants.UserFakeID. If it matches and hasWrite is "Y", the type line is hidden
				// and the row is made unclickable. Otherwise a placeholder image is shown, the
				// prompt depends on MainActivity.isPhoneLogin (link entry or upload), and the row
				// is made clickable.
				if (Constants.UserFakeID.equals(bean.getSendFakeID())) {// 本人FakeID
					//判断是否需要文章
					if("Y".equals(bean.getHasWrite())) {
						orderdeatil_title.setText("撰写文章+群发文章");
						orderdetail_type.setVisibility(View.GONE);
						orderdeatil_clik_title.setEnabled(false);
						orderdeatil_title_image.setVisibility(View.GONE);
					} else {
						orderdeatil_title_image.setImageBitmap(ResTool
								.getdecodeResource(R.drawable.icon_noloading));
						if (MainActivity.isPhoneLogin) {// 是否是手机登陆
							orderdeatil_title.setText("请填写文章链接");
						} else {
							orderdeatil_title.setText("请上传文章");
						}
						orderdeatil_clik_title.setEnabled(true);
					}
				} else {
					//判断是否需要文章
					if("Y".equals(bean.getHasWrite())) {
						// For another party's order the article row is disabled in both cases.
						// Only the branch where hasWrite is not "Y" hides the image.
						orderdetail_type.setVisibility(View.GONE);
						orderdeatil_title.setText("撰写文章+群发文章");
						orderdeatil_clik_title.setEnabled(false);
					} else {
						orderdeatil_title_image.setImageBitmap(ResTool
								.getdecodeResource(R.drawable.icon_noloading));
						orderdeatil_title.setText("请联系对方上传推广文章");
						orderdeatil_clik_title.setEnabled(false);
						orderdeatil_title_image.setVisibility(View.GONE);
					}
				}
			}
		} else {// 二维码
			// In the QR-code branch the description text is used as the title.
			orderdetail_type.setText("(文末推荐以下公众号)");
			orderdeatil_title.setText("" + bean.getDescription());
		}
		
		// The target text is shown only when fansGoal is non-empty and userType is exactly "2".
		// Otherwise tvTarget keeps its earlier visibility.
		if(!TextUtils.isEmpty(bean.getFansGoal()) && TextUtils.equals(bean.getUserType(), "2")) {
			tvTarget.setText("效果要求：" + bean.getFansGoal());
			tvTarget.setVisibility(View.VISIBLE);
		}
		
		// 公众号名字
		orderdetail_user_name.setText("" + bean.getWXname());
		// 公众号名微信号
		String wxNum = null == bean.getWxNum() ? null : "" + bean.getWxNum();
		// An id that contains "gh_" anywhere counts as not set, the same as a null or empty one.
		// For example, "gh_abc" shows the not-set message instead of the id.
		if (null != wxNum && wxNum.length() > 0) {
			if(wxNum.indexOf("gh_") != -1) {
				orderdetail_user_wxnumber.setText("微信号:未设置微信号");
			} else {
				orderdetail_user_wxnumber.setText("微信号：" + wxNum);
			}
		} else {
			orderdetail_user_wxnumber.setText("微信号:未设置微信号");
		}
		// 公众号头像
		ImageLoaderTools.getImageLoader(bean.getFakeID(), orderdetail_user_image);
		//判断按钮类型
		String btnType = bean.getBtnType();
		// btnType "1" shows the take-order button and "6" shows the pay button. Values "2" to "5"
		// hide the button, and "2" and "5" also disable it, so it stays unclickable if it is shown
		// later. Any other value leaves the button unchanged.
		if("1".equals(btnType)) {//我要接单
			orderdetail_appeal_btn.setVisibility(View.VISIBLE);
			orderdetail_appeal_btn.setText("我要接单");
		} else if ("2".equals(btnType)) {
			orderdetail_appeal_btn.setVisibility(View.GONE);
			orderdetail_appeal_btn.setText("订单已成交");
			orderdetail_appeal_btn.setTextColor(getResources().getColor(R.color.color_79dafd));
			orderdetail_appeal_btn.setEnabled(false);
		} else if ("3".equals(btnType)) {
			orderdetail_appeal_btn.setVisibility(View.GONE);
			orderdetail_appeal_btn.setText("邀请接单");
		} else if ("4".equals(btnType)) {
			orderdetail_appeal_btn.setVisibility(View.GONE);
		} else if ("5".equals(btnType)) {
			orderdetail_appeal_btn.setEnabled(false);
			orderdetail_appeal_btn.setVisibility(View.GONE);
			orderdetail_appeal_btn.setText("订单关闭");
		} else if ("6".equals(btnType)) {//去支付
			orderdetail_appeal_btn.setText("去支付");
			orderdetail_appeal_btn.setVisibility(View.VISIBLE);
		}
		
		
	}

}
