/*
 * Binds one community post, held as a string map, to a reusable list row. A recycled row keeps its
 * view holder under a numeric tag key. Each call fills the avatar, name, content with smileys,
 * time, a count badge and follower text. Content is greyed when CommunityListLogic finds the
 * post's pID in the local database. CommunityListView hands this adapter its ListView through
 * setListView.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class CommunityListAdapter extends LogicBaseAdapter{
	
	/**
	 * Only stored and returned by isCheck/setCheck; getView never reads it.
	 */
	private boolean isCheck;
	/**
	 * Decoded once on first need and shared by every row after that, so the resource is not
	 * decoded again for each bind.
	 */
	private Bitmap bitmap;
	/**
	 * Set by CommunityListView.setAdapter to the list this adapter fills.
	 */
	private ListView listView;
	
	public CommunityListAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
	
	public ListView getListView() {
		return listView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row gets a fresh holder stored under the numeric tag key, and a recycled row
		// returns the one it already has, so the lazy child lookups in CommunityViewHodler run
		// once per row view.
		CommunityViewHodler nodeholder = null;
		if(view == null){
			view = layoutInflater.inflate(R.layout.activity_community_list_item, null);
			nodeholder = new CommunityViewHodler(view);
			view.setTag(2130968585, nodeholder);
		}else{
			nodeholder = (CommunityViewHodler)view.getTag(2130968585);
		}
		map = list.get(position);
		// A null or empty map returns the row unchanged, so a recycled row still shows the post it
		// last held.
		if(map == null || map.isEmpty()){
			return view;
		}
		// The same inherited listener serves both the avatar and the name.
		nodeholder.getActivity_community_item_top_head().setOnClickListener(ol);
		nodeholder.getActivity_community_item_top_username().setOnClickListener(ol);
		// The head image and the username both hold the map in the keyed tag, where the click
		// handlers read it.
		nodeholder.getActivity_community_item_top_head().setTag(2130968585, map);
		nodeholder.getActivity_community_item_top_username().setTag(2130968585, map);
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_isread);	
		}
		if(bitmap != null){
			nodeholder.getActivity_community_item_top_rightiamge().setImageBitmap(bitmap);
		}
		// The whole map is also set as the row's plain tag, apart from the keyed tag that holds
		// the holder.
		view.setTag(map);
		String url = map.get("headImg");
		// Only a non-empty headImg starts an image load; otherwise the avatar view keeps whatever
		// it showed before.
		if(url !=null && url.length() >0){
			ImageLoader.getInstance().displayImage(map.get("headImg"),nodeholder.getActivity_community_item_top_head(), BaseApplication.getInstanse().getOptions(),null);
		}
		String	poNum;
		// pageView wins over potsNum when present, even if its value is empty.
		if (map.containsKey("pageView")) {
		    poNum = map.get("pageView");
        }else {
        	poNum = map.get("potsNum");	
        }
		int num = 0;
		// Null, empty or the literal text "null" count as 0; any other text that is not an integer
		// makes parseInt throw NumberFormatException.
		if(poNum == null || poNum.length() <= 0|| "null".equals(poNum)){	
		}else{
			 num = Integer.parseInt(poNum);
		}
		// A count of 0 hides the read icon and the number, while e.g. "12" shows both, with "12"
		// in grey.
		if (num == 0) {
		    nodeholder.goneRight(true);
        }else {
        	nodeholder.goneRight(false);
        	nodeholder.getActivity_community_item_top_number().setText(poNum+"");
    		nodeholder.getActivity_community_item_top_number().setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
		}

		nodeholder.getActivity_community_item_top_username().setText(map.get("name"));
		SpannableString span = SmileyConversionUtil.getInstace().getExpressionString(context,
				map.get("content"));
		nodeholder.getActivity_community_list_item_content().setText(span);
		nodeholder.getActivity_community_item_top_time().setText(TimeUtil.getSecondToDateHHSS(map.get("lastUpdateTime")));
		// 已读过的内容用灰色文字显示
		if(CommunityListLogic.commLogicSelect(map.get("pID"))){
			nodeholder.getActivity_community_list_item_content().setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
		}else{
			nodeholder.getActivity_community_list_item_content().setTextColor(context.getResources().getColor(R.color.color_2a2a2a));
		}
		// Rows without followCounts keep the follower text from the last post the row showed.
		if (map.containsKey("followCounts")) {
			nodeholder.getActivity_community_item_top_attention_number().setText(
					map.get("followCounts") + context.getString(R.string.follow_number));
		}
		return view;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}
