/*
 * Shows the multi-article preview on the detail screen. initUI looks up the header time, the large
 * image and its title, and the container for extra rows; setUIDate then fills them from the
 * message map. Clicks on the large image and on each extra row go to the listener passed to
 * setListenr, with the clicked entry's map as the view tag.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GroupImageMessageDetailView extends BaseWXMHView {

	private TextView groupimagemessage_more_text, groupimagemessage_iamge_text;
	
	private ImageView groupimagemssage_more_image;
	
	private LinearLayout groupimagemessage_more_linearlayout;

	public GroupImageMessageDetailView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		groupimagemessage_more_text = (TextView) findViewById(R.id.groupimagemessage_more_text);
		groupimagemssage_more_image = (ImageView) findViewById(R.id.groupimagemssage_more_image);
		groupimagemessage_more_linearlayout = (LinearLayout) findViewById(R.id.groupimagemessage_more_linearlayout);
		groupimagemessage_iamge_text = (TextView) findViewById(R.id.groupimagemessage_iamge_text);
		setVisBack(false);
		setTitleContent("图文预览");
		setBackTitleContent("选择图文");
	}

	public void setUIDate(Map<String, String> map) {

		// Only lists with more than one entry are drawn; a single entry or a missing list leaves
		// the layout as inflated. Keys are read directly here, unlike the adapter, which looks
		// them up through ruleMap.
		List<Map<String, String>> list = JSONTool.getJsonStrArrayList(map, "multi_item");

		if (list != null && !list.isEmpty()) {

			int flag = 1;
			if (list.size() > 1) {
				/**
				 * 多图文消息
				 */
				groupimagemessage_more_text.setText(TimeUtil.getSecondToDate(map.get("create_time")));
				groupimagemessage_iamge_text.setText(map.get("title"));

				for (Map<String, String> item : list) {

					if (item == null || item.isEmpty()) {
						continue;
					}

					// The first non-empty entry only sets the large image, which is loaded from
					// the message map's img_url. Its tag is that entry, so a tap hands over the
					// entry.
					if (flag == 1) {

						/**
						 * 多图文中包含一条大图文
						 */
						flag = 0;
						ImageLoader.getInstance().displayImage(map.get("img_url"), groupimagemssage_more_image);
						groupimagemssage_more_image.setOnClickListener(ol);
						groupimagemssage_more_image.setTag(item);
					

					} else {
						/**
						 * 多条消息图文
						 */
						View viewone = layoutInflater.inflate(R.layout.activity_groupimagemessage_list_more_item, null);

						// Each later entry gets an inflated row appended to the container. Rows
						// already there are not removed, so calling setUIDate again adds more
						// rows.
						RelativeLayout realativeLayout = (RelativeLayout) viewone.findViewById(R.id.activity_group_item);
						TextView textView = (TextView) viewone.findViewById(R.id.more_item_text);

						ImageView imageViewone = (ImageView) viewone.findViewById(R.id.more_item_iamge);

						ImageLoader.getInstance().displayImage(item.get("cover"), imageViewone);
						textView.setText(item.get("title"));

						realativeLayout.setTag(item);
						realativeLayout.setOnClickListener(ol);
						groupimagemessage_more_linearlayout.addView(viewone);
					}

				}

			}
		}

	}

}
