/*
 * Fills rows of the order square list, where each row's data is one Map<String, String> from the
 * base adapter's list. getView either inflates a new row or reuses a recycled one. It finds the
 * ViewHolder stored under the keyed tag R.id.view_holder, then writes image, name, price, new-dot,
 * title, text, order number and icons from the map. Rows whose isHighlight is "Y" show accept and
 * refuse buttons; these are tagged with spreadID and wired to the listener from the constructor.
 * The row's unkeyed tag holds its map, so click handlers can read it back.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;
import java.util.Map;

/**
 * 接单广场列表
 */
public class ExtensionOrderMainAdapter extends LogicBaseAdapter {

	/**
	 * This field is overwritten on each getView call and is only valid within that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Gets the accept and refuse clicks. Each clicked view's tag is the spreadID of its row.
	 */
	private View.OnClickListener onClickListener;

	public ExtensionOrderMainAdapter(Context context,
									 List<Map<String, String>> list,
									 View.OnClickListener onClickListener) {
		super(context, list);
		this.onClickListener = onClickListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated with no parent, and its ViewHolder stores itself under
		// R.id.view_holder. A recycled row gets its holder back from that same keyed tag, which
		// does not clash with the setTag(map) call below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_flow_list_item, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.view_holder);
		}

		// For a null or empty map the row is returned as it is, so a recycled row would still show
		// the previous item's content.
		map = list.get(position);
		if (null == map || map.isEmpty()) {
			return convertView;
		}

		ImageLoaderTools.getImageURLLoader(map.get("coverImage"), viewHolder.adapter_flow_list_itemiamge);
		viewHolder.adapter_flow_list_item_extension_name.setText(map.get("publisherGZName"));
		viewHolder.adapter_flow_list_item_monery.setText("¥ " + map.get("price"));
		//显示or隐藏新推送红点
		if ("0".equals(map.get("isNew"))) {
			// The red dot is hidden only when isNew is exactly "0". A missing key shows it.
			viewHolder.adapter_flow_order_tip.setVisibility(View.GONE);
		} else {
			viewHolder.adapter_flow_order_tip.setVisibility(View.VISIBLE);
		}

		//文章标题
		String articleTitle=map.get("articleTitle");
		// When there is no article title, the fallback depends on the task. A "图文推广" task with
		// hasWrite "Y" says the traffic owner writes the article, and any other hasWrite says
		// nothing was uploaded. Any other task shows the QR-code label.
		if(articleTitle!=null&&articleTitle.length()>0){

			viewHolder.adapter_flow_list_item_article_title.setText(articleTitle);
		}else {
			if("图文推广".equals(map.get("task"))){
				if("Y".equals(map.get("hasWrite"))){
					viewHolder.adapter_flow_list_item_article_title.setText("文章由流量主撰写");
				}else {
					viewHolder.adapter_flow_list_item_article_title.setText("对方未上传推广文章");
				}

			}else {
				viewHolder.adapter_flow_list_item_article_title.setText("二维码推广");
			}

		}
		viewHolder.adapter_flow_list_item_extension_content.setText(map.get("text"));
		// The time view is used here to show the order number, spreadID.
		viewHolder.adapter_flow_list_item_time.setText("订单号："+map.get("spreadID"));
		// Both icons are set on every call, so a recycled row never keeps the arrow or the
		// supplement icon from an earlier item.
		if ("2".equals(map.get("system"))) {
			viewHolder.adapter_flow_list_rod.setVisibility(View.VISIBLE);
		} else {
			viewHolder.adapter_flow_list_rod.setVisibility(View.GONE);
		}

		if ("5".equals(map.get("system"))) {
			viewHolder.ivSupplement.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivSupplement.setVisibility(View.GONE);
		}

		/* 补满相关逻辑 */
		if ("Y".equals(map.get("isHighlight"))) {
			// A highlighted row formats supplement_top_tips_1 with originalOrderID and tags both
			// buttons with spreadID. The shared listener can then tell which order was accepted or
			// refused.
			viewHolder.vSupplement.setVisibility(View.VISIBLE);

			viewHolder.tvSupplement.setText(
					String.format(context.getString(R.string.supplement_top_tips_1), map.get("originalOrderID")));
			viewHolder.tvSupplement.setVisibility(View.VISIBLE);

			viewHolder.btnAccept.setTag(map.get("spreadID"));
			viewHolder.btnRefuse.setTag(map.get("spreadID"));
			viewHolder.btnAccept.setOnClickListener(onClickListener);
			viewHolder.btnRefuse.setOnClickListener(onClickListener);
		} else {
			viewHolder.vSupplement.setVisibility(View.GONE);
			viewHolder.tvSupplement.setVisibility(View.GONE);
		}

		//设置tag
		convertView.setTag(map);
		// The unkeyed tag now holds this row's map, replacing any map set when the row was last
		// used.
		return convertView;
	}

	/**
	 * The body is empty, so the type passed in has no effect on the rows.
	 */
	public void setType(String type) {
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	class ViewHolder {
		ImageView adapter_flow_list_itemiamge;// 图片
		TextView adapter_flow_list_item_extension_name;// 被推广方名字
		TextView adapter_flow_list_item_extension_content;// 内容简介
		ImageView adapter_flow_order_tip;// 列表tips
		TextView adapter_flow_list_item_monery;// 获取的公众号费用
		TextView adapte_flowr_list_item_order;
		TextView adapter_flow_list_item_article_type;// 文章类型，图文推广
		TextView adapter_flow_list_item_article_title; // 文章标题
		TextView adapter_flow_list_item_time; // 订单号
		ImageView adapter_flow_list_rod;// 是否有箭头

		// 补满相关
		/** 补满tips文字描述 */
		TextView tvSupplement;
		/** 补满tips图标 */
		ImageView ivSupplement;
		/** 补满接收和拒绝按钮布局 */
		View vSupplement;
		/** 接受按钮 */
		TextView btnAccept;
		/** 拒绝按钮 */
		TextView btnRefuse;

		/**
		 * Stores itself under R.id.view_holder, which getView reads back when a row is recycled.
		 */
		public ViewHolder(View convertView) {
			adapter_flow_list_itemiamge = (ImageView) convertView
					.findViewById(R.id.adapter_flow_list_itemiamge);
			adapter_flow_list_item_extension_name = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_extension_name);
			adapter_flow_list_item_extension_content = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_extension_content);
			adapter_flow_order_tip = (ImageView) convertView
					.findViewById(R.id.adapter_flow_order_tip);
			adapter_flow_list_item_monery = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_monery);
			adapter_flow_list_item_article_type = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_article_type);
			adapter_flow_list_item_article_title = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_article_title);
			adapter_flow_list_item_time = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_time);
			adapter_flow_list_rod = (ImageView) convertView
					.findViewById(R.id.adapter_flow_list_rod);

			tvSupplement = (TextView) convertView.findViewById(R.id.tv_supplement_tips);
			ivSupplement = (ImageView) convertView.findViewById(R.id.iv_supplement_tips);
			vSupplement = convertView.findViewById(R.id.ll_supplement_btn);
			btnAccept = (TextView) convertView.findViewById(R.id.btn_reception);
			btnRefuse = (TextView) convertView.findViewById(R.id.btn_no_reception);

			convertView.setTag(R.id.view_holder, this);
		}
	}

}
