/*
 * Backs the industry list with one tick flag per row in itemSelected. The flags are first set from
 * the industry text passed in, then toggled by initSelected as rows are tapped. Row 0 excludes the
 * other rows: ticking it clears them, and ticking another row clears it. isChooseItem enforces the
 * three-row limit, and getChooseIndustryData merges the ticked rows into the single map the
 * activity returns.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 其它-选择行业适配器
 */
@SuppressLint("ViewTag")
public class ExtensionCheckStatusListIndustryAdapter extends LogicBaseAdapter
{
	/** 行业类型 **/
	private String industry = "";
	/** 界面操作Holder **/
	private ViewHolder viewHolder;
	/** 过滤选择 **/
	private boolean[] itemSelected;

	public ExtensionCheckStatusListIndustryAdapter(Context c, List<Map<String, String>> list, String industry)
	{
		super(c, list);
		this.industry = industry;
		// The array is still null here, so only the build branch runs and the -1 position is never
		// used.
		initSelected(-1);
	}

	/**
	 * @Description: 初始化选择
	 */
	public void initSelected(int selectedPosition)
	{
		// With no rows, nothing is built.
		if ((null != list) && (list.size() != 0))
		{
			// 获取长度
			int length = list.size();
			if (null == itemSelected)
			{
				itemSelected = new boolean[length];
				for (int i = 0; i < length; i++)
				{
					// A row starts ticked when the caller's industry text contains that row's
					// industry name. The inherited map field is reused as scratch.
					map = list.get(i);
					// 判断行业类型
					itemSelected[i] = !TextUtils.isEmpty(industry) && industry.contains(map.get("industry"));
				}
			} else
			{
				// Tapping row 0 clears rows 1 to length-2, and tapping any other row clears row 0.
				// With five rows, tapping row 0 clears rows 1 to 3, then flips row 0.
				if (selectedPosition == 0)
				{
					for (int i = 1; i < length - 1; i++)
					{
						itemSelected[i] = false;
					}
				} else
				{
					if (itemSelected[0])
					{
						itemSelected[0] = false;
					}
				}
				// The tapped row is flipped after the clearing, so tapping a ticked row unticks
				// it.
				itemSelected[selectedPosition] = !itemSelected[selectedPosition];
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * @Description: 获取选择行业数据
	 */
	public Map<String, String> getChooseIndustryData()
	{
		Map<String, String> map = null;
		// Selected items 1 to count-2 are joined with commas. For example, IDs 3 and 7 give "3,7",
		// since substring(1) drops the leading comma. The joined values are written into a copy of
		// the last selected item's map, so that list entry stays as it is.
		if (itemSelected[0])
		{
			// A ticked row 0 is returned on its own, and the other rows are not read.
			map = list.get(0);
		} else
		{
			String industryIdStr = "";
			String industryNameStr = "";
			for (int i = 1, length = getCount(); i < length - 1; i++)
			{
				if (itemSelected[i])
				{
					map = list.get(i);
					industryIdStr = industryIdStr + "," + map.get("industryID");
					industryNameStr = industryNameStr + "," + map.get("industry");
				}
			}
			if (!TextUtils.isEmpty(industryIdStr))
			{
				industryIdStr = industryIdStr.substring(1);
				industryNameStr = industryNameStr.substring(1);
				map = new HashMap<String, String>(map);
				map.put("industryID", industryIdStr);
				map.put("industry", industryNameStr);
			}
		}
		// With nothing ticked, row 0 is the fallback.
		if ((null == map) || (map.isEmpty()))
		{
			map = list.get(0);
		}
		return map;
	}

	/**
	 * @Description: 是否选中三个以上
	 * @param selectedPosition
	 * @return
	 */
	public boolean isChooseItem(int selectedPosition)
	{
		// Counts every ticked row, including row 0.
		int length = list.size();
		int flag = 0;
		// 遍历选择那几个
		for (int i = 0; i < length; i++)
		{
			if (itemSelected[i])
			{
				flag++;
			}
		}
		// 选择总数
		if ((flag < 3) || (selectedPosition == 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * @Description: 判断是否选中该条数据
	 * @param position
	 * @return
	 */
	public boolean isItemSelected(int position)
	{
		return itemSelected[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.adapter_checkstatuslistindustry_item, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else
		{
			// Reuses the holder stored under the same tag key in the ViewHolder constructor.
			viewHolder = (ViewHolder) convertView.getTag(2130968585);
		}

		// 获取当前position的数据
		map = list.get(position);
		if ((null == map) || (map.isEmpty()))
			return convertView;
		// Ticks follow itemSelected, so a recycled row shows the state of its new position.
		viewHolder.checkstatuslistindustry_choose.setVisibility(itemSelected[position] ? View.VISIBLE : View.GONE);
		viewHolder.checkstatuslistindustry_type.setText(TextUtil.isEmpty(map.get("industry")));
		return convertView;
	}

	/**
	 * @Description: 重新设置行业字符串
	 * @param industry
	 */
	public void setIndustry(String industry)
	{
		// This only replaces the text: initSelected builds the array only while it is null, so the
		// existing ticks do not change.
		this.industry = industry;
	}

	private class ViewHolder
	{
		// 行业类别
		TextView checkstatuslistindustry_type;
		// 是否选中
		ImageView checkstatuslistindustry_choose;

		public ViewHolder(View view)
		{
			checkstatuslistindustry_type = (TextView) view.findViewById(R.id.checkstatuslistindustry_type);
			checkstatuslistindustry_choose = (ImageView) view.findViewById(R.id.checkstatuslistindustry_choose);
			view.setTag(2130968585, this);
		}
	}
}
