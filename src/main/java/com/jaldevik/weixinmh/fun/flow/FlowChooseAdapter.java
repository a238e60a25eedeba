/*
 * Binds each row map to the adapter_flowchoose layout, showing a round avatar, name, industry and
 * a read/fans line. The ViewHolder is stored on the row view under a keyed tag, so recycled rows
 * skip the findViewById lookups.
 */
package com.jaldevik.weixinmh.fun.flow;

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

public class FlowChooseAdapter extends LogicBaseAdapter {
	// 保存ViewHolder所用的tag键
	private static final int HOLDER_TAG_KEY = 2130968585;
	/**
	 * Shared field, reassigned on every getView call.
	 */
	private ViewHolder vh;
	public FlowChooseAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.adapter_flowchoose, null);
			vh=new ViewHolder(convertView);
		}else {
			vh=(ViewHolder) convertView.getTag(HOLDER_TAG_KEY);
		}
		// map is inherited and overwritten per row.
		map=list.get(position);
		if(map!=null&&!map.isEmpty()){
			ImageLoaderTools.getImageRound(map.get("headImage"), vh.adapter_flowchoose_header);
			vh.adapter_flowchoose_name.setText(map.get("name"));
			vh.adapter_flowchoose_industry.setText("行业："+map.get("industry"));
			String value=map.get("SO_ReadNum");
			// When SO_ReadNum is missing or empty, value is passed to setText unchanged.
			if(value!=null&&value.length()>0){
				// Expects a decimal integer. For example, "120" gives "平均文章阅读：120/篇 … 粉丝：…", while
				// zero or a negative count gives the "获取失败" text.
				int intval=Integer.parseInt(value);
				if(intval>0){
				value="平均文章阅读："+map.get("SO_ReadNum")+"/篇        粉丝："+map.get("SO_Fans");
				}else {
					value="平均文章阅读：获取失败       粉丝："+map.get("SO_Fans");
				}
			}
			vh.adapter_flowchoose_fans_read_number.setText(value);
		}
		return convertView;
	}
	//ViewHolder
	class ViewHolder{
		TextView adapter_flowchoose_name,adapter_flowchoose_industry,adapter_flowchoose_fans_read_number;
		ImageView adapter_flowchoose_header;
		public ViewHolder(View view) {
			adapter_flowchoose_name=(TextView) view.findViewById(R.id.adapter_flowchoose_name);
			adapter_flowchoose_header=(ImageView) view.findViewById(R.id.adapter_flowchoose_header);
			adapter_flowchoose_industry=(TextView) view.findViewById(R.id.adapter_flowchoose_industry);
			adapter_flowchoose_fans_read_number=(TextView) view.findViewById(R.id.adapter_flowchoose_fans_read_number);
			// Registers the holder so later getView calls can fetch it from a recycled view.
			view.setTag(HOLDER_TAG_KEY, this);
		}
	}
}
