/*
 * Binds each extension-order map to a row showing the image, inviter, price, status text, type
 * icons, title and order number. It keeps a live payment countdown by redrawing the whole list
 * every two seconds. The loop starts in the constructor and reschedules itself in the handler
 * until removeMessag is called, so the owning screen has to call removeMessag when it closes. For
 * unpaid orders, getView works out the time left in a one-hour window from addTime and writes an
 * isNew flag back into the row map; that flag decides whether the tip icon shows. Rows are
 * recycled through a ViewHolder kept under its own tag key, which leaves the plain tag free to
 * carry the row map for click handlers.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExtensionMyAdapter extends LogicBaseAdapter {
	/**
	 * Holder of the row currently being bound; getView overwrites it on every call.
	 */
	private ViewHolder viewHolder;

	public ExtensionMyAdapter(Context context, List<Map<String, String>> listDatas) {
		super(context, listDatas);
		// 每两秒刷新一次列表，更新付款倒计时
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View editView = convertView;
		if (convertView == null) {
			editView = layoutInflater.inflate(R.layout.adapter_flow_list_item, null);
			viewHolder = new ViewHolder(editView);
		} else {
			// The holder sits under the R.id.item_viewholder key because the plain tag is set to
			// the row map further down.
			viewHolder = (ViewHolder) editView.getTag(R.id.item_viewholder);
		}
		// map is the list's own entry, so the isNew values put into it below change the adapter's
		// data.
		map = list.get(position);
		if (map != null && !map.isEmpty()) {
			ImageLoaderTools.getImageURLLoader(map.get("image"), viewHolder.adapter_flow_list_itemiamge);
			String str1 = map.get("inviteName");
			// 设置邀请人
			if (str1 != null && str1.length() > 0) {
				viewHolder.adapter_flow_list_item_extension_name.setText(str1);
			} else {
				viewHolder.adapter_flow_list_item_extension_name.setText(R.string.extension_add_fans_number_tip);
			}
			viewHolder.adapter_flow_list_item_monery.setText(context.getString(R.string.rmb) + " " + map.get("price"));
			String content = map.get("newStatusContent");
			// 是否已付款
			if ("N".equals(map.get("isPay"))) {
				String addTime = map.get("addTime");
				// isNew starts at 0 (expired) and becomes 1 only while the countdown is still
				// running; the tip icon further down reads it.
				map.put("isNew", "0");
				// Without a usable addTime the row shows the timeout text.
				content = context.getString(R.string.pay_time_out);
				if (addTime != null && addTime.length() > 0) {
					// addTime is read as epoch seconds, and the payment window ends 3600 seconds
					// after it.
					long cuerTime = System.currentTimeMillis() / 1000;
					long outTime = Long.parseLong(addTime) + (60 * 60);
					if (outTime - cuerTime > 0) {
						map.put("isNew", "1");
						Date currentDate = new Date(cuerTime * 1000);
						Date outDate = new Date(outTime * 1000);
						long durationTime = outDate.getTime() - currentDate.getTime();
						long secondsNum = durationTime / 1000;
						long hNm = secondsNum / (60 * 60);
						// Example: an addTime 600 s ago leaves 3000 s, so hNm is 0, MNm is 3000000
						// % 3600000 / 1000 / 60 = 50, sNm is 3000 - 3000 = 0, and the text shows
						// 50:00.
						long MNm = durationTime % (1000 * 60 * 60) / 1000 / 60;
						long sNm = secondsNum - hNm * 60 * 60 - 60 * MNm;
						char[] minute = String.valueOf(MNm).toCharArray();
						char[] seconds = String.valueOf(sNm).toCharArray();
						String timeStr = context.getString(R.string.pay_time);
						// Minutes and seconds are zero-padded to two digits from their character
						// arrays, so 7 becomes 07; both stay below 60 because whole hours are
						// taken out first.
						if (MNm >= 10) {
							timeStr += minute[0] + "" + minute[1] + ":";
						} else {
							timeStr += "0" + minute[0] + ":";
						}
						// 秒
						if (sNm >= 10) {
							timeStr += seconds[0] + "" + seconds[1];
						} else {
							timeStr += "0" + seconds[0];
						}
						content = timeStr;
					}
				}
			}
			// The server text may hold HTML, hence fromHtml. With no text, paid orders of
			// orderType 1 show the waiting-for-acceptance message and all others hide the line.
			if (content != null && content.length() > 0) {
				viewHolder.adapter_flow_list_item_extension_content.setText(Html.fromHtml(content));
				viewHolder.adapter_flow_list_item_extension_content.setVisibility(View.VISIBLE);
			} else {
				if ("Y".equals(map.get("isPay")) && "1".equals(map.get("orderType"))) {
					viewHolder.adapter_flow_list_item_extension_content.setText(R.string.wait_for_accept_order);
					viewHolder.adapter_flow_list_item_extension_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.adapter_flow_list_item_extension_content.setVisibility(View.GONE);
				}
			}
			// isHighlight Y shows the supplement banner, filled in with originalOrderID.
			if ("Y".equals(map.get("isHighlight"))) {
				viewHolder.tvSupplement.setVisibility(View.VISIBLE);
				viewHolder.tvSupplement.setText(String.format(context.getString(R.string.supplement_top_tips), map.get("originalOrderID")));
			} else {
				viewHolder.tvSupplement.setVisibility(View.GONE);
			}
			// orderType 2 gets the star icon and 5 the supplement icon; any other type hides it.
			if ("2".equals(map.get("orderType"))) {
				viewHolder.adapter_flow_list_rod.setBackgroundResource(R.drawable.icon_star_type);
				viewHolder.adapter_flow_list_rod.setVisibility(View.VISIBLE);
			} else if ("5".equals(map.get("orderType"))) {
				viewHolder.adapter_flow_list_rod.setBackgroundResource(R.drawable.ic_supplement);
				viewHolder.adapter_flow_list_rod.setVisibility(View.VISIBLE);
			} else {
				viewHolder.adapter_flow_list_rod.setVisibility(View.GONE);
			}
			String title = map.get("title");
			String task = map.get("task");
			// The colour and the order link are reset on each bind because a recycled row may
			// still carry another order's state.
			viewHolder.adapter_flow_list_item_extension_content.setTextColor(ResTool.getColorResource(R.color.color_9d9d9d));
			viewHolder.adapter_flow_list_item_order.setVisibility(View.GONE);
			// Only rows whose task equals this literal get per-row titles; all others get
			// generalize_title_3.
			if ("图文推广".equals(task)) {
				if (title != null && title.length() > 0) {
					viewHolder.adapter_flow_list_item_article_title.setText(title);
				} else {
					if ("Y".equals(map.get("hasWrite"))) {
						viewHolder.adapter_flow_list_item_article_title.setText(R.string.generalize_title_1);
					} else {
						viewHolder.adapter_flow_list_item_article_title.setText(R.string.generalize_title_2);
						// Paid rows that are not yet written get the underlined order link, whose
						// click goes to the activity's listener; orderStatus 5 hides the link
						// again.
						if ("Y".equals(map.get("isPay"))) {
							viewHolder.adapter_flow_list_item_order.setVisibility(View.VISIBLE);
							viewHolder.adapter_flow_list_item_order.setTag(map);
							viewHolder.adapter_flow_list_item_order.setOnClickListener(ol);
							viewHolder.adapter_flow_list_item_order.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							viewHolder.adapter_flow_list_item_order.getPaint().setAntiAlias(true);
							if ("5".equals(map.get("orderStatus"))) {
								viewHolder.adapter_flow_list_item_order.setVisibility(View.GONE);
							}
						} else {
							// Unpaid rows set the tip background to icon_red; whether it shows is
							// decided by isNew below.
							viewHolder.adapter_flow_order_tip.setBackgroundResource(R.drawable.icon_red);
						}
					}
				}
			} else {
				viewHolder.adapter_flow_list_item_article_title.setText(R.string.generalize_title_3);
			}
			// isNew 0 hides the tip; any other value, including a missing key, shows it.
			if ("0".equals(map.get("isNew"))) {
				viewHolder.adapter_flow_order_tip.setVisibility(View.GONE);
			} else {
				viewHolder.adapter_flow_order_tip.setVisibility(View.VISIBLE);
			}
			viewHolder.adapter_flow_list_item_time.setText("订单号：" + map.get("sid"));
			// The row map on the plain tag is what the activities' onItemClick reads.
			editView.setTag(map);
		}
		return editView;
	}

	class ViewHolder {
		ImageView adapter_flow_list_itemiamge;
		TextView adapter_flow_list_item_extension_name;
		TextView adapter_flow_list_item_extension_content;
		ImageView adapter_flow_order_tip;
		TextView adapter_flow_list_item_monery;
		TextView adapter_flow_list_item_article_type;
		TextView adapter_flow_list_item_article_title;
		TextView adapter_flow_list_item_time;
		ImageView adapter_flow_list_rod;
		TextView adapter_flow_list_item_order;
		TextView tvSupplement;

		@SuppressLint("ViewTag")
		public ViewHolder(View view) {
			adapter_flow_list_itemiamge = (ImageView) view.findViewById(R.id.adapter_flow_list_itemiamge);
			adapter_flow_list_item_extension_name = (TextView) view.findViewById(R.id.adapter_flow_list_item_extension_name);
			adapter_flow_list_item_extension_content = (TextView) view.findViewById(R.id.adapter_flow_list_item_extension_content);
			adapter_flow_order_tip = (ImageView) view.findViewById(R.id.adapter_flow_order_tip);
			adapter_flow_list_item_monery = (TextView) view.findViewById(R.id.adapter_flow_list_item_monery);
			adapter_flow_list_item_article_type = (TextView) view.findViewById(R.id.adapter_flow_list_item_article_type);
			adapter_flow_list_item_article_title = (TextView) view.findViewById(R.id.adapter_flow_list_item_article_title);
			adapter_flow_list_item_time = (TextView) view.findViewById(R.id.adapter_flow_list_item_time);
			adapter_flow_list_rod = (ImageView) view.findViewById(R.id.adapter_flow_list_rod);
			adapter_flow_list_item_order = (TextView) view.findViewById(R.id.adapter_flow_list_item_order);
			adapter_flow_list_item_order.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSupplement = (TextView) view.findViewById(R.id.tv_supplement_tips);
			adapter_flow_list_item_order.getPaint().setAntiAlias(true);
			// Stored under a key rather than as the plain tag, so getView can recover it for
			// recycled rows.
			view.setTag(R.id.item_viewholder, this);
		}

	}

	/**
	 * Message 1 drives the refresh loop: each time it is handled, it posts the next one two
	 * seconds later and then redraws all rows so the countdowns tick.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handler.sendEmptyMessageDelayed(1, 2000);
				notifyDataSetChanged();
				break;

			}
		}
	};

	/**
	 * Removing the pending message 1 ends the loop, since it is only reposted while being handled.
	 */
	public void removeMessag() {
		handler.removeMessages(1);
	}

	/**
	 * Accepts a type label but stores nothing.
	 */
	public void setType(String string) {
	}

}
