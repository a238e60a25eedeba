/*
 * Binds one promotion-list row from a string map: avatar, name, a price with its slot label,
 * browse count, a read/fan line, a new marker and a trade count. Each row view carries its
 * ViewHolder under a fixed tag key, so recycled views skip the findViewById lookups. The
 * viewHolder field is only scratch space for the row being bound in the current call.
 */
package com.jaldevik.weixinmh.fun.flow;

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

public class FlowMainAdapter  extends LogicBaseAdapter {
	private ViewHolder viewHolder;
	public  FlowMainAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row builds a holder, which tags itself onto the view; a recycled row reads it back
		// with the same key used at the end of the ViewHolder constructor.
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.adapter_extension_main_list_item, null);
			viewHolder = new ViewHolder(convertView);
		}else{
			viewHolder = (ViewHolder) convertView.getTag(2130968585);
		}
		// The inherited map field is overwritten for each row; a null or empty entry leaves the
		// recycled view showing its old content.
		map = list.get(position);
		if(map!=null && !map.isEmpty()){
			/**头像*/
			ImageLoaderTools.getImageRound(map.get("headImage"), viewHolder.extension_main_item_header);
			/**name*/
			viewHolder.extension_main_item_name.setText(map.get("name"));
			/**类型和单价*/
			String first = map.get("SO_FirstAdPrice");
			// The first price that is non-null and not "0" wins, in order first, second, other.
			// Example: first "0", second "150" gives "¥ 150" with the second-slot label; if all
			// are null or "0", it shows "¥ 0" with the headline label.
			String second = map.get("SO_SecondAdPrice");
			String right = map.get("SO_OtherAdPrice");
			if (first != null && !"0".equals(first)) {
				viewHolder.extension_main_item_monery.setText("¥ " + first);
				viewHolder.extension_main_item_type.setText("头条：");
			} else if (second != null && !"0".equals(second)) {
				viewHolder.extension_main_item_monery.setText("¥ " + second);
				viewHolder.extension_main_item_type.setText("第二条：");
			} else if (right != null && !"0".equals(right)) {
				viewHolder.extension_main_item_monery.setText("¥ " + right);
				viewHolder.extension_main_item_type.setText("第三~八条：");
			} else {
				viewHolder.extension_main_item_monery.setText("¥ " + "0");
				viewHolder.extension_main_item_type.setText("头条：");
			}
			/**文章数*/
			viewHolder.extension_main_item_number.setText(map.get("SO_Browse"));
			// With read count "320" the line becomes the average-read text with "320/篇" plus the
			// fans value; with "0" the count is replaced by the fetch-failed text; null or empty
			// is passed to setText unchanged.
			String Fan = map.get("SO_ReadNum");
			if(Fan != null && Fan.length()>0){
				if(Integer.parseInt(Fan) > 0){
					Fan = "平均文章阅读：" + map.get("SO_ReadNum") + "/篇" + "        " + "粉丝：" + map.get("SO_Fans");
				}else{
					Fan = "平均文章阅读：" + "获取失败" + "       " + "粉丝：" + map.get("SO_Fans");
				}
				
			}
			viewHolder.extension_main_item_fan_read_number.setText(Fan);
			
			// The new marker is hidden only for the exact string "0"; null or any other value
			// shows it.
			if("0".equals(map.get("sign"))){
				viewHolder.extension_mian_item_fan_new.setVisibility(View.GONE);
			}else{
				viewHolder.extension_mian_item_fan_new.setVisibility(View.VISIBLE);
			}
			// History shows only when the count parses to more than zero; null or zero hides it.
			String history = map.get("SO_TransactionNum");
			if(history != null ){
				if(Integer.parseInt(history) > 0){
					viewHolder.extension_main_item_history.setText("历史成交：" + history);
					viewHolder.extension_main_item_history.setVisibility(View.VISIBLE);
				}else{
					viewHolder.extension_main_item_history.setVisibility(View.GONE);
				}
			}else{
				viewHolder.extension_main_item_history.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	class ViewHolder {
		ImageView extension_main_item_header;
		TextView extension_main_item_name;
		TextView extension_main_item_number;
		TextView extension_main_item_type;
		TextView extension_main_item_monery;
		TextView extension_main_item_fan_read_number;
		TextView extension_mian_item_fan_new;
		TextView extension_main_item_history;
		@SuppressLint("ViewTag")
		public ViewHolder(View convertView) {
			extension_main_item_header = (ImageView) convertView.findViewById(R.id.extension_main_item_header);
			extension_main_item_name = (TextView) convertView.findViewById(R.id.extension_main_item_name);
			extension_main_item_number = (TextView) convertView.findViewById(R.id.extension_main_item_number);
			extension_main_item_type = (TextView) convertView.findViewById(R.id.extension_main_item_type);
			extension_main_item_monery = (TextView) convertView.findViewById(R.id.extension_main_item_monery);
			extension_main_item_fan_read_number = (TextView) convertView.findViewById(R.id.extension_main_item_fan_read_number);
			extension_mian_item_fan_new = (TextView) convertView.findViewById(R.id.extension_mian_item_fan_new);
			extension_main_item_history = (TextView) convertView.findViewById(R.id.extension_main_item_history);
			// This key must match the one read in getView.
			convertView.setTag(2130968585, this);
		}
	}
}
