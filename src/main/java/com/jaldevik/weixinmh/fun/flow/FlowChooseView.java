/*
 * Builds the public-account picker screen: a header row of four tabs (sort, fans, price, chosen),
 * each with a label and an icon, above a list that ends in a loading footer, plus two underlined
 * text links. initUI looks up every widget and prepares the footer. setListenr and setAdapter use
 * fields that initUI assigns, so initUI must run first. The setChage* methods only restyle tabs:
 * they recolour labels and swap icons for whatever state the caller passes, and keep no selection
 * state of their own.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainAdapter;
import com.jaldevik.weixinmh.fun.operation.OperationItem;

public class FlowChooseView extends BaseWXMHView {

	protected TextView flowchoose_top_sort;// 排序
	protected TextView flowchoose_top_fans;// 粉丝数
	protected TextView flowchoose_top_price;// 价格
	protected TextView flowchoose_top_choose;// 已选
	public ListView view_listview_common;

	protected ImageView flowchoose_top_sort_iamge;
	protected ImageView flowchoose_top_fans_iamge;
	protected ImageView flowchoose_top_price_iamge;
	protected ImageView flowchoose_top_choose_iamge;
	protected LinearLayout flowchoose_top_linear;
	protected LinearLayout flowchose_content_add;
	protected TextView flowchose_content_add_txt;
	protected TextView flowchose_content_add_choose;
	
	/**
	 * Footer view inflated in initUI and added to the list. Its loading part,
	 * view_bottom_load_include, starts out invisible.
	 */
	protected View bottomView;// 底部下拉
	protected View view_bottom_load_include;

	public FlowChooseView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		this.setTitleContent("选择公众号");
		this.setBackTitleContent("返回");
		this.setImageBit(R.drawable.icon_search);
		flowchoose_top_sort = (TextView) this
				.findViewById(R.id.flowchoose_top_sort);
		flowchoose_top_fans = (TextView) this
				.findViewById(R.id.flowchoose_top_fans);
		flowchoose_top_price = (TextView) this
				.findViewById(R.id.flowchoose_top_price);
		flowchoose_top_choose = (TextView) this
				.findViewById(R.id.flowchoose_top_choose);
		view_listview_common = (ListView) this
				.findViewById(R.id.view_listview_common);
		flowchoose_top_linear = (LinearLayout) findViewById(R.id.flowchoose_top_linear);
		flowchoose_top_fans_iamge = (ImageView)findViewById(R.id.flowchoose_top_fans_iamge);
		flowchoose_top_price_iamge = (ImageView)findViewById(R.id.flowchoose_top_price_iamge);
		// Puts the line drawable between rows in place of the list's default divider.
		view_listview_common.setDivider(this.getResources().getDrawable(
				R.drawable.line));
		flowchoose_top_sort_iamge = (ImageView)findViewById(R.id.flowchoose_top_sort_iamge);
		flowchoose_top_choose_iamge = (ImageView)findViewById(R.id.flowchoose_top_choose_iamge);
		flowchose_content_add = (LinearLayout)findViewById(R.id.flowchose_content_add);
		flowchose_content_add_txt = (TextView)findViewById(R.id.flowchose_content_add_txt);
		// Paint.setFlags replaces the whole flag set, so it also clears anti-aliasing. That is why
		// setAntiAlias(true) must come after it; swapping the two lines would leave jagged
		// underlined text.
		flowchose_content_add_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		flowchose_content_add_txt.getPaint().setAntiAlias(true);
		flowchose_content_add_choose = (TextView)findViewById(R.id.flowchose_content_add_choose);
		flowchose_content_add_choose.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		flowchose_content_add_choose.getPaint().setAntiAlias(true);
		 // layoutInflater is inherited from BaseWXMHView. The footer comes from OperationItem, and
		 // the loading widgets are looked up inside it, not in this view.
		 bottomView = OperationItem.getBottomView(layoutInflater);
		 view_bottom_load_include = bottomView
				.findViewById(R.id.view_bottom_load_include);
		ImageView ivGif = (ImageView) bottomView
				.findViewById(R.id.loadingImageView);
		// The cast needs loadingImageView's background to be an AnimationDrawable, or it throws
		// ClassCastException. Clearing the foreground image leaves the animated background
		// visible, and the animation starts at once, even though its container is hidden below.
		AnimationDrawable ani = (AnimationDrawable) ivGif.getBackground();
		ivGif.setImageDrawable(null);
		ani.start();
		// INVISIBLE keeps the footer's height in the list while hiding the spinner. The footer is
		// added here because ListView on older Android versions only accepts footers added before
		// setAdapter.
		view_bottom_load_include.setVisibility(View.INVISIBLE);
		view_listview_common.addFooterView(bottomView);
	}

	/**
	 * All four header tabs and both text links share the inherited click listener ol. The given
	 * listener is cast to both OnItemClickListener and OnScrollListener, so it must implement
	 * both, or ClassCastException is thrown.
	 */
	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		this.findViewById(R.id.flowchoose_top_sort_linearlayout)
				.setOnClickListener(ol);
		this.findViewById(R.id.flowchoose_top_fans_linearlayout)
				.setOnClickListener(ol);
		this.findViewById(R.id.flowchoose_top_price_linearlayout)
				.setOnClickListener(ol);
			this.findViewById(R.id.flowchoose_top_choose_linearlayout)
					.setOnClickListener(ol);
		this.view_listview_common
				.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
		flowchose_content_add.setOnClickListener(ol);
		flowchose_content_add_choose.setOnClickListener(ol);
		view_listview_common.setOnScrollListener((AbsListView.OnScrollListener) listener);
	}

	@Override
	public void setAdapter(IBaseAdapter listener) {
		super.setAdapter(listener);
		this.view_listview_common.setAdapter((ExtensionMainAdapter) listener);
	}

	/**
	 * true only turns the fans label to the highlight colour and leaves its arrow alone, so the
	 * caller sets the arrow through setChageFansSort. false turns the label black and resets the
	 * arrow to gray-down.
	 */
	public void setChageColostFans(boolean flag) {
		if (flag) {
			flowchoose_top_fans.setTextColor(ResTool
					.getColorResource(R.color.color_18b4ed));
		} else {
			flowchoose_top_fans.setTextColor(ResTool
					.getColorResource(R.color.c_black));
			flowchoose_top_fans_iamge.setBackgroundResource(R.drawable.icon_arrow_gray_down);
		}
	}
	/**
	 * Works the same way as setChageColostFans, but for the price tab and its arrow.
	 */
	public void setChageColostPrice(boolean flag) {
		if (flag) {
			flowchoose_top_price.setTextColor(ResTool
					.getColorResource(R.color.color_18b4ed));
		} else {
			flowchoose_top_price.setTextColor(ResTool
					.getColorResource(R.color.c_black));
			flowchoose_top_price_iamge.setBackgroundResource(R.drawable.icon_arrow_gray_down);
		}
	}
	
	/**
	 * 粉丝箭头
	 * @param im
	 */
	public void setChageFansSort(ImageView im,boolean flag){
		if(flag){
			im.setBackgroundResource(R.drawable.icon_blue_arrow_down);
		}else{
			im.setBackgroundResource(R.drawable.icon_blue_arrow_up);
		}
	}

	public void setRigthTextStyle() {
	}
	/**
	 * 切换背景
	 */
	public void setChageSort(boolean flag) {
		if (flag) {
			flowchoose_top_sort.setTextColor(ResTool
					.getColorResource(R.color.color_18b4ed));
			flowchoose_top_sort_iamge.setBackgroundResource(R.drawable.icon_sort_bule);
		} else {
			flowchoose_top_sort.setTextColor(ResTool
					.getColorResource(R.color.c_black));
			flowchoose_top_sort_iamge.setBackgroundResource(R.drawable.icon_sort);
		}
	}
	/**
	 * 已选
	 */
	public void setChageChoose(boolean flag) {
		if (flag) {
			flowchoose_top_choose.setTextColor(ResTool
					.getColorResource(R.color.color_18b4ed));
			flowchoose_top_choose_iamge.setBackgroundResource(R.drawable.icon_sort_bule);
		} else {
			flowchoose_top_choose.setTextColor(ResTool
					.getColorResource(R.color.c_black));
			flowchoose_top_choose_iamge.setBackgroundResource(R.drawable.icon_sort);
		}
	}

}
