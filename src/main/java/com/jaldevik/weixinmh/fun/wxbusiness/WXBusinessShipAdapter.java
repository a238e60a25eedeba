/*
 * Pages through shipped orders, building one page per row map in list with address, contact,
 * quantity, prices, payment status, time, title and image. The confirm button on each page gets
 * the listener from setOl and carries the whole page view as its tag. notifyDataSetChanged records
 * the page count so that getItemPosition answers POSITION_NONE for pages, which makes the
 * ViewPager rebuild them after setList or setRemoveData.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;
import java.util.Map;

/**
 * 已发货热销商品订单
 */
@SuppressLint("ViewTag")
public class WXBusinessShipAdapter extends PagerAdapter {

	/**
	 * Tag key under which each page view stores its ViewHolder.
	 */
	public final int viewKey = R.id.fragment_wx_business_shiped_adapter;
	public final int moreKey = R.id.fragment_wx_business_shiped_adapter_more;
	
	private LayoutInflater inflater;
	
	private List<Map<String, String>> list;
	
	/**
	 * map, viewLayout and viewHolder hold only the most recently built page and are overwritten by
	 * each instantiateItem call.
	 */
	private Map<String, String> map;
	
	private View viewLayout;
	
	private ViewHolder viewHolder;
	
	/**
	 * Countdown set by notifyDataSetChanged and spent by getItemPosition.
	 */
	private int mChildCount = 0;

	private View.OnClickListener ol;
	
	private Context context;
	
	public WXBusinessShipAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The layout is inflated without attaching, then added at index 0 of the pager below.
		viewLayout = inflater.inflate(R.layout.fragment_business_shiped_item, container, false);
		viewHolder = new ViewHolder(viewLayout);
		map = list.get(position);
		// A null or empty row still yields a blank page, so the pager gets a view for every
		// position.
		if (map == null || map.isEmpty()) {
			((ViewPager) container).addView(viewLayout, 0);
			return viewLayout;
		}
		
		viewHolder.fragment_business_shiped_item_addres_input.setTag(map);
		viewHolder.fragment_business_shiped_item_addres_input.setText(map.get("address"));
		viewHolder.fragment_business_shiped_item_call_input.setText(map.get("mobile"));
		viewHolder.fragment_business_shiped_item_name_input.setText(map.get("name"));
		viewHolder.fragment_business_shiped_item_number.setText("x" + map.get("productNum"));
		viewHolder.fragment_business_shiped_item_price.setText("¥" + map.get("total"));
		// Status text equal to "未付款" is coloured color_ff6600, and any other status color_29ab31.
		if ("未付款".equals(map.get("status"))) {
			viewHolder.fragment_business_shiped_item_pricetype.setTextColor(context.getResources().getColor(R.color.color_ff6600));
		} else {
			viewHolder.fragment_business_shiped_item_pricetype.setTextColor(context.getResources().getColor(R.color.color_29ab31));
		}
		viewHolder.fragment_business_shiped_item_pricetype.setText(map.get("status"));
		viewHolder.fragment_business_shiped_item_remark_input.setText(map.get("remarks"));
		viewHolder.fragment_business_shiped_item_sum.setText("¥" + map.get("price"));
		viewHolder.fragment_business_shiped_item_time.setText(map.get("createTime"));
		viewHolder.fragment_business_shiped_item_title.setText(map.get("productName"));
		ImageLoaderTools.getImageURLLoader(map.get("image1"), viewHolder.fragment_business_shiped_item_image);
		
		// Tagging with the page view lets the listener find the page's other fields; before setOl
		// the listener is null.
		viewHolder.activity_bank_edit_confirm.setTag(viewLayout);
		viewHolder.activity_bank_edit_confirm.setOnClickListener(ol);
		((ViewPager) container).addView(viewLayout, 0);
		return viewLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	/**
	 * 点击监听
	 * @param ol
	 */
	public void setOl(View.OnClickListener ol) {
		this.ol = ol;
	}
	
	/**
	 * 赋值
	 * @param list
	 */
	public void setList(List<Map<String, String>> list) {
		// Replaces the list reference and rebuilds every page.
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public List<Map<String, String>> getList() {
		return list;
	}
	
	public void setRemoveData(Map<String, String> removeData) {
		// Removes the first map equal to removeData; if none matches, the pages are still rebuilt.
		this.list.remove(removeData);
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The count is stored before super runs, because super asks getItemPosition for each page.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returns POSITION_NONE while the countdown is at 0 or more, e.g. with 3 pages the next 4
		// calls see 3, 2, 1 and 0, and later calls fall through to super.
		if (mChildCount >= 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	/**
	 * Finds each field once per page so instantiateItem can fill them directly.
	 */
	private class ViewHolder {
		
		//确认按钮
		private TextView activity_bank_edit_confirm;
		
		//地址
		private TextView fragment_business_shiped_item_addres_input;
		
		//电话
		private TextView fragment_business_shiped_item_call_input;
		
		//姓名
		private TextView fragment_business_shiped_item_name_input;
		
		//数量
		private TextView fragment_business_shiped_item_number;
		
		//价格
		private TextView fragment_business_shiped_item_price;
		
		//图片
		private ImageView fragment_business_shiped_item_image;
		
		//备注
		private TextView fragment_business_shiped_item_remark_input;
		
		//总价格
		private TextView fragment_business_shiped_item_sum;
		
		//时间
		private TextView fragment_business_shiped_item_time;
		
		//支付状态
		private TextView fragment_business_shiped_item_pricetype;
		
		//标题
		private TextView fragment_business_shiped_item_title;
		
		public ViewHolder(View view) {
			fragment_business_shiped_item_time = (TextView) view.findViewById(R.id.fragment_business_shiped_item_time);
			fragment_business_shiped_item_pricetype = (TextView) view.findViewById(R.id.fragment_business_shiped_item_pricetype);
			fragment_business_shiped_item_title = (TextView) view.findViewById(R.id.fragment_business_shiped_item_title);
			fragment_business_shiped_item_sum = (TextView) view.findViewById(R.id.fragment_business_shiped_item_sum);
			fragment_business_shiped_item_number = (TextView) view.findViewById(R.id.fragment_business_shiped_item_number);
			fragment_business_shiped_item_price = (TextView) view.findViewById(R.id.fragment_business_shiped_item_price);
			fragment_business_shiped_item_name_input = (TextView) view.findViewById(R.id.fragment_business_shiped_item_name_input);
			fragment_business_shiped_item_call_input = (TextView) view.findViewById(R.id.fragment_business_shiped_item_call_input);
			fragment_business_shiped_item_addres_input = (TextView) view.findViewById(R.id.fragment_business_shiped_item_addres_input);
			fragment_business_shiped_item_remark_input = (TextView) view.findViewById(R.id.fragment_business_shiped_item_remark_input);
			activity_bank_edit_confirm = (TextView) view.findViewById(R.id.activity_bank_edit_confirm);
			
			fragment_business_shiped_item_image = (ImageView) view.findViewById(R.id.fragment_business_shiped_item_image);
			
			view.setTag(viewKey, this);
		}
		
	}

}
