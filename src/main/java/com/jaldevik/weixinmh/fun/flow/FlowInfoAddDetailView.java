/*
 * Renders one listing's detail map into views: avatar, name, first non-zero price with its slot
 * label, browse count, read and fan line, and trade history. It also sets the text of the
 * take-down or relist button. `initUI` binds the views, and `setListenr` forwards four clickable
 * areas to the shared listener `ol`. `setListenr` uses buttons bound in `initUI`, so it must run
 * after it. `setDataUI` fills everything from a string map.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.List;
import java.util.Map;

/**
 * title:入驻流量详情
 * 
 */
public class FlowInfoAddDetailView extends BaseWXMHView {
	ImageView extension_main_item_header;
	TextView extension_main_item_name;
	TextView extension_main_item_number;
	TextView extension_main_item_type;
	TextView extension_main_item_monery;
	TextView extension_main_item_fan_read_number;
	TextView extension_mian_item_fan_new;
	TextView extension_main_item_history;
	Button flowinfo_edit;
	Button flowinfo_done;
	TextView flowinfoadd_detail_day_tip;

	public FlowInfoAddDetailView(Context context, int baseViewId) {
        super(context, baseViewId);
    }

	@Override
    public void initUI() {
        super.initUI();
        setTitleContent("入驻详情");
        setBackTitleContent("返回");
        extension_main_item_header = (ImageView) findViewById(R.id.extension_main_item_header);
        extension_main_item_name = (TextView) findViewById(R.id.extension_main_item_name);
        extension_main_item_number = (TextView) findViewById(R.id.extension_main_item_number);
        extension_main_item_type = (TextView) findViewById(R.id.extension_main_item_type);
        extension_main_item_monery = (TextView) findViewById(R.id.extension_main_item_monery);
        extension_main_item_fan_read_number = (TextView) findViewById(R.id.extension_main_item_fan_read_number);
        extension_mian_item_fan_new = (TextView) findViewById(R.id.extension_mian_item_fan_new);
        extension_main_item_history = (TextView) findViewById(R.id.extension_main_item_history);
        flowinfo_edit = (Button) findViewById(R.id.flowinfo_edit);
        flowinfo_done = (Button) findViewById(R.id.flowinfo_done);
        flowinfoadd_detail_day_tip = (TextView) findViewById(R.id.flowinfoadd_detail_day_tip);
    }

    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
		// Clicks from these four controls go to the activity's `onClick` through `ol`, where they
		// are told apart by view ID.
		findViewById(R.id.adapter_extension_main).setOnClickListener(ol);
		flowinfo_edit.setOnClickListener(ol);
		flowinfo_done.setOnClickListener(ol);
		findViewById(R.id.flowinfoadd_detail_tip).setOnClickListener(ol);
	}

	/**
	 * Description:请求完成数据
	 * 
	 */
	public void setDataUI(Map<String, String> infoMap) {

		// An empty or missing map leaves the views as they were.
		if (infoMap == null || infoMap.isEmpty()) {
			return;
		}
		// "N" means the listing is live, so the button offers 下架. Otherwise the button offers
		// relisting, and the tip separates a manual take-down (`isAutoFinishSpread` "N") from any
		// other value, shown as expired.
		if ("N".equals(infoMap.get("isDelete"))) {
			flowinfo_done.setText("下架");
			flowinfoadd_detail_day_tip.setText("剩余7天展示");
		} else {
			flowinfo_done.setText("重新上架");
			if ("N".equals(infoMap.get("isAutoFinishSpread"))) {
				flowinfoadd_detail_day_tip.setText("已下架");
			} else {
				flowinfoadd_detail_day_tip.setText("过期自动下架");
			}
		}
		ImageLoaderTools.getImageRound(infoMap.get("headimage"),
				extension_main_item_header);
		extension_main_item_name.setText(infoMap.get("name"));
		// The price list comes from a JSON array stored under the "priceList" key of the map.
		List<Map<String, String>> priceList = JSONTool.getJsonStrArrayList(
				infoMap, "priceList");

		// 显示第一个非零价格
		if (priceList != null && !priceList.isEmpty()) {
			// The first entry whose price is non-null and not "0" is shown. For example, [{price
			// "0", seq "first"}, {price "50", seq "second"}] shows "¥ 50" with "第二条：". An unknown
			// seq shows "¥ 0" with 头条. If no entry matches, both views keep their earlier text.
			for (Map<String, String> map : priceList) {
				String price = map.get("price");
				String seq = map.get("seq");
				if (price != null && !"0".equals(price)) {
					extension_main_item_monery.setText("¥ " + (price));
					if ("first".equals(seq)) {
						extension_main_item_type.setText("头条：");
					} else if ("second".equals(seq)) {
						extension_main_item_type.setText("第二条：");
					} else if ("other".equals(seq)) {
						extension_main_item_type.setText("第三~八条：");
					} else {
						extension_main_item_monery.setText("¥ " + 0);
						extension_main_item_type.setText("头条：");
					}

					break;
				}
			}
		}
		extension_main_item_number.setText(infoMap.get("browseNum"));
		// A null or empty read value is set as is. A positive value gives "平均文章阅读：120/篇 … 粉丝：N",
		// and zero or less shows 获取失败 with the fan count.
		String read = infoMap.get("read");
		if (read != null && read.length() > 0) {
			if (Integer.parseInt(read) > 0) {
				read = "平均文章阅读：" + infoMap.get("read") + "/篇        粉丝："
						+ infoMap.get("fans");
			} else {
				read = "平均文章阅读：" + "获取失败       粉丝："
						+ infoMap.get("fans");
			}

		}
		extension_main_item_fan_read_number.setText(read);
		// The new-fans line is always hidden on this screen.
		extension_mian_item_fan_new.setVisibility(View.GONE);

		// History is visible only for a count above zero, for example "历史成交：3"; a missing or zero
		// count hides it.
		String transactionNum = infoMap.get("transactionNum");
		if (transactionNum != null) {
			if (Integer.parseInt(transactionNum) > 0) {
				extension_main_item_history.setText("历史成交：" + (transactionNum));
				extension_main_item_history.setVisibility(View.VISIBLE);
			} else {
				extension_main_item_history.setVisibility(View.GONE);
			}
		} else {
			extension_main_item_history.setVisibility(View.GONE);
		}
	}

}
