/*
 * Renders the list of message maps used outside authorized mode; each row shows either a single
 * article or a multi-article block. Field names are looked up through ruleMap, loaded once per
 * adapter from the first "appmsgList" rule, so map.get(ruleMap.get("title")) reads whatever key
 * that rule names. Each row view is tagged with its map. GroupImageMessageActivity reads that tag
 * on tap and passes it back to chageItemView to move the selection mark.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class GroupImageMessageAdapter extends LogicBaseAdapter {

	private GroupImageMessageOneView groupImageMessageOne;

	private GroupImageMessageMoreView groupImageMessageMoreView;

	private Map<String, String> ruleMap;

	private boolean isMoreFlag = true;

	public GroupImageMessageAdapter(Context context,	List<Map<String, String>> list) {
		super(context, list);
		ruleMap = JSONTool.getBaseRules((Map) RuleDao.getlist("type", "appmsgList").get(0), "jsondata");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// this.map is a LogicBaseAdapter field that is overwritten on each call. A null or empty
		// map returns convertView unchanged.
		this.map = list.get(position);

		if (map == null || map.isEmpty()) {
			return convertView;
		}

		List<Map<String, String>> itemList = JSONTool.getJsonStrArrayList(map, ruleMap.get("multi_item"));
		// When there are no entries, a bare View carrying only the map as its tag stands in for
		// the row, so a tap still delivers the map.
		if (itemList == null || itemList.isEmpty()) {
			if (convertView == null) {
				convertView = new View(parent.getContext());
			}
			convertView.setTag(map);
			return convertView;
		}
		int isFirst;

		// Two or more entries use the multi layout; exactly one entry uses the single layout.
		if (itemList.size() > 1) {
			/**
			 * 多图文消息
			 */
			if (isMoreFlag) {
				// While isMoreFlag is true, a fresh multi layout is inflated for each row and its
				// holder is stored under a keyed tag. The other branch reads the holder back from
				// convertView.
				convertView = layoutInflater.inflate(
						R.layout.activity_groupimagemessage_list_more, null);
				groupImageMessageMoreView = new GroupImageMessageMoreView(
						convertView);
				convertView.setTag(2130968584, groupImageMessageMoreView);
			} else {
				groupImageMessageMoreView = (GroupImageMessageMoreView) convertView
						.getTag(2130968584);
			}

			groupImageMessageMoreView.getGroupimagemessage_more_text().setText(
					TimeUtil.getSecondToDate(map.get(ruleMap.get("create_time"))));

			// isFirst marks the first non-empty entry. That entry fills the large image, the title
			// and the chosen mark from the row map itself, not from the entry. Each later entry
			// adds an inflated row with its cover and title, so three entries give one large block
			// plus two small rows.
			isFirst = 1;
			for (Map<String, String> item : itemList) {
				if (item == null || item.isEmpty()) {
					continue;
				}

				if (isFirst == 1) {
					/**
					 * 多图文中包含一条大图文
					 */
					ImageView groupimssage_more_image = groupImageMessageMoreView.getGroupimagemssage_more_image();
					ImageLoader.getInstance().displayImage(map.get(ruleMap.get("img_url")), groupimssage_more_image,
							BaseApplication.getInstanse().getFadein(), null);

					groupImageMessageMoreView.getGroupimagemessage_iamge_text().setText(
							map.get(ruleMap.get("title")));

					if ("Y".equals(map.get("isChoose"))) {
						groupImageMessageMoreView.getGroupimagessage_image_choose()
								.setVisibility(View.VISIBLE);
					} else {
						groupImageMessageMoreView.getGroupimagessage_image_choose()
								.setVisibility(View.GONE);
					}

					isFirst = 0;
				} else {
					/**
					 * 多条消息图文
					 */
					View viewone = layoutInflater.inflate(
							R.layout.activity_groupimagemessage_list_more_item,
							null);

					TextView textView = (TextView) viewone
							.findViewById(R.id.more_item_text);

					ImageView imageViewone = (ImageView) viewone
							.findViewById(R.id.more_item_iamge);

					ImageLoader.getInstance().displayImage(item.get(ruleMap.get("cover")),
							imageViewone, BaseApplication.getInstanse()
									.getFadein(), null);
					textView.setText(item.get(ruleMap.get("title")));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					groupImageMessageMoreView
							.getGroupimagemessage_more_linearlayout()
							.addView(viewone, params);
				}

			}

		} else {
			/**
			 * 单图文消息
			 */
			convertView = layoutInflater.inflate(
					R.layout.activity_groupimagemessage_list_one, null);
			groupImageMessageOne = new GroupImageMessageOneView(convertView);

			// The single layout is also inflated afresh on every call.
			convertView.setTag(2130968585, groupImageMessageOne);

			if ("Y".equals(map.get("isChoose"))) {
				groupImageMessageOne.getGroupimagessage_image_one_choose()
						.setVisibility(View.VISIBLE);
			} else {
				groupImageMessageOne.getGroupimagessage_image_one_choose()
						.setVisibility(View.GONE);
			}

			// 加载图片
			ImageView groupmessage_one_image = groupImageMessageOne
					.getGroupmessage_one_image();

			ImageLoader.getInstance().displayImage(map.get(ruleMap.get("img_url")),
					groupmessage_one_image, BaseApplication.getInstanse()
							.getFadein(), null);

			// 标题
			groupImageMessageOne.getGroupmessage_one_title().setText(
					map.get(ruleMap.get("title")));
			// 日期
			groupImageMessageOne.getGroupmessage_one_time().setText(
					TimeUtil.getSecondToDate(map.get(ruleMap.get("create_time"))));
			// 摘要
			groupImageMessageOne.getGroupmessage_content_text().setText(
					map.get(ruleMap.get("digest")));

		}
		// This is set last so the default tag holds the map; the keyed holder tags are stored
		// separately.
		convertView.setTag(map);

		return convertView;
	}

	/**
	 * Marks every list map whose contents equal the given one with "Y" and all others with "N",
	 * then redraws. Because equals compares contents, maps with identical contents would all be
	 * marked.
	 */
	public void chageItemView(Map<String, String> map) {
		for (Map<String, String> item : list) {
			if (item.equals(map)) {
				item.put("isChoose", "Y");
			} else {
				item.put("isChoose", "N");
			}
		}

		notifyDataSetChanged();
	}

}
