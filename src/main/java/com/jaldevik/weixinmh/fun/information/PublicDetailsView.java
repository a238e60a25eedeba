/*
 * Builds the UI for a public account detail screen: initUI looks up the follow button and the list
 * and sets up the title bar, setListenr and setAdapter connect one listener and one adapter to
 * them, and setListViewHeadView adds a header with the account's profile above the list items.
 * initUI must run before the other methods, because they use the views it finds.
 */
package com.jaldevik.weixinmh.fun.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

/** @ClassName   : PublicDetailsView.java
 * @Description : 数据显示UI集合类. */
@SuppressLint("InflateParams")
public class PublicDetailsView extends BaseWXMHView {

	/** 图文列表数据 */
	public ListView listView;
	/**关注按钮*/
	public TextView btnAttention;
	
	/** @Constructor : 构造函数.
	 * @param context
	 *            : activity 上下文参数.
	 * @param view
	 *            : activity的layout. */
	public PublicDetailsView(Context context, int view) {
		super(context, view);
	}
	
	/** @description : 初始化界面View */
	@Override
	public void initUI() {
		super.initUI();
		// 初始化控件对象
		btnAttention = (TextView) findViewById(R.id.btn_atten_stu);
		listView = (ListView) findViewById(R.id.publicdetail_listview);
		// 设置标题栏的文字和隐藏进度条
		setTitleContent(R.string.public_numner_detail);
		setBackTitleContent(R.string.rank);
		setVisProgressBar(false);
	}

	/** @Description : 添加事件.
	 * @param Listener
	 *            : 监听器对象. */
	public void setListenr(IBaseWXMHListener Listener) {
		super.setListenr(Listener);
		// ol is inherited from the base view. The casts below require the listener passed in to
		// implement both OnItemClickListener and OnScrollListener; otherwise they throw
		// ClassCastException.
		btnAttention.setOnClickListener(ol);
		listView.setOnItemClickListener((AdapterView.OnItemClickListener) Listener);
		listView.setOnScrollListener((AbsListView.OnScrollListener) Listener);
	}

	/** @description : 添加adapter.
	 * @param Adapter
	 *            : 适配器 */
	public void setAdapter(IBaseAdapter Adapter) {
		super.setAdapter(Adapter);
		// Because of this cast, only a HistoryListAdapter may be passed; any other IBaseAdapter
		// throws ClassCastException.
		HistoryListAdapter adapter = (HistoryListAdapter) Adapter;
		listView.setAdapter(adapter);
	}

	/** 自定义头部 */
	private ImageView rank_wc_details_top_image;
	private TextView rank_wc_details_top_name;
	private TextView rank_wc_details_top_number;
	private TextView rank_wc_details_top_content;
	/** @Description : 添加listview头部
	 * @param map
	 *            : 需要显示的数据. */
	public void setListViewHeadView(Map<String, String> map) {
		// A null or empty map adds no header at all.
		if (map == null || map.isEmpty()) {
			return;
		}
		// Each call inflates a new header and adds it to the list, so calling this twice shows two
		// headers and the fields point at the latest one.
		View headView = layoutInflater.inflate(R.layout.rank_wc_details_top,
				null);
		rank_wc_details_top_image = (ImageView) headView
				.findViewById(R.id.rank_wc_details_top_image);
		rank_wc_details_top_name = (TextView) headView
				.findViewById(R.id.rank_wc_details_top_name);
		rank_wc_details_top_number = (TextView) headView
				.findViewById(R.id.rank_wc_details_top_number);
		rank_wc_details_top_content = (TextView) headView
				.findViewById(R.id.rank_wc_details_top_content);
		rank_wc_details_top_name.setText(map.get("name"));
		// The literal string "(null)" marks an unset value. A wxName of "(null)" shows the
		// no-setting tip, while "abc123" is shown as it is; the introduce check below works the
		// same way.
		if(null != map.get("wxName") && "(null)".equals(map.get("wxName"))){
			rank_wc_details_top_number.setText(R.string.no_settting_wxh_tip);
		}else{
			rank_wc_details_top_number.setText(map.get("wxName"));
		}
		if(null != map.get("introduce") && "(null)".equals(map.get("introduce"))){
			rank_wc_details_top_content.setText(R.string.no_function_content_tip);
		}else{
			rank_wc_details_top_content.setText(map.get("introduce"));
		}
		// Loads the headImage URL into the header's image view in rounded form.
		ImageLoaderTools.getImageRound(map.get("headImage"), rank_wc_details_top_image);
		listView.addHeaderView(headView);
	}
}
