/*
 * Builds the ranking screen's views: a swipe-to-refresh list, a personal rank card and a register
 * card, both hidden at first, and a footer view made once by OperationItem. initUI labels the
 * industry button from Constants.nowIndistry and the login flag. setListenr casts the listener to
 * the scroll, item-click and refresh interfaces, so whatever is passed must implement all three.
 * addBottomView and removeView add and remove that single footer instance.
 */
package com.jaldevik.weixinmh.fun.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationItem;

public class RankFragmentView extends BaseWXMHView {
	/** 下拉刷新 */
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected ListView listView;
	protected TextView txRankNUm;
	protected TextView txRankName;
	protected Button iv_myrank_img;
	protected RelativeLayout rank_relativielayout;
	protected Button iv_myrank_img_register;
	protected RelativeLayout rank_relativielayout_register; 
	protected View viewBottom;
	protected Button imgWeCaht;

	public RankFragmentView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@SuppressLint({ "InlinedApi", "CutPasteId" })
	@Override
	public void initUI() {
		super.initUI();
		// Assigns the progress bar field inherited from BaseWXMHView.
		pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
		/** 下拉刷新 */
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.rank_swip);
		// 顶部刷新的样式
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, 
		android.R.color.holo_green_light, 
		android.R.color.holo_orange_light, 
		android.R.color.holo_red_light); 
		setVisBack(false);
		setBackTitleContent(R.string.back);
		/**列表样式*/
		listView = (ListView) findViewById(R.id.rank_listview);
		txRankNUm = ((TextView) findViewById(R.id.tv_myrank_num));
		// imgWeCaht and iv_myrank_img look up the same id, so both refer to one button.
		imgWeCaht = ( Button) findViewById(R.id.iv_myrank_img);
		txRankName = ((TextView) findViewById(R.id.tv_my_name));
		iv_myrank_img = ( Button) findViewById(R.id.iv_myrank_img);
		rank_relativielayout = (RelativeLayout) findViewById(R.id.rank_relativielayout);
		rank_relativielayout.setVisibility(View.GONE);
		rank_relativielayout_register = (RelativeLayout) findViewById(R.id.rank_relativielayout_register);
		rank_relativielayout_register.setVisibility(View.GONE);
		iv_myrank_img_register = ( Button) findViewById(R.id.iv_myrank_img_register);
		setTitleContent(R.string.rank_tip);
		String industry = Constants.nowIndistry;
		// Without the login flag the button always reads "all". With it, "" shows trade, "-1" and
		// "(null)" show all, and any other value is shown as it is.
		if(MainActivity.isPublicNumLogin){
			if (industry.equals("")) {
				setSendTxt(R.string.trade);
			} else if (industry.equals("-1")) {
				setSendTxt(R.string.all);
			}else if(industry.equals("(null)")){
				setSendTxt(R.string.all);
			} else {
				setSendTxt(industry);
			}
		}else{
			setSendTxt(R.string.all); 
		}
		setVisSend(true);
		setVisProgressBar(false);
		// The footer is built only once, so addBottomView and removeView always work on the same
		// view.
		if (viewBottom == null) {
			viewBottom = OperationItem.getBottomView(layoutInflater);
		}
	}

	/**
	 * 设置监听事件
	 * 
	 * @param iWxMhListener
	 */
	@Override
	public void setListenr(IBaseWXMHListener iWxMhListener) {
		super.setListenr(iWxMhListener);
		// Each cast throws ClassCastException if the listener lacks that interface.
		listView.setOnScrollListener((AbsListView.OnScrollListener) iWxMhListener);
		listView.setOnItemClickListener((AdapterView.OnItemClickListener) iWxMhListener);
		swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) iWxMhListener);
		iv_myrank_img.setOnClickListener(ol);
		iv_myrank_img_register.setOnClickListener(ol);
	}

	public void addBottomView() {
		listView.addFooterView(viewBottom);
	}

	public void removeView() {
		listView.removeFooterView(viewBottom);

	}

}
