/*
 * Draws the screen for sending a message to fans within 48 hours: a status label, a send button
 * and an area that shows the chosen graphic message. The activity calls setNumber to switch the
 * label between the normal, quota-used and no-fans texts. It calls chooseItemView to replace the
 * placeholder picker with a preview of the chosen message. Clicks on the send button and on both
 * choose areas go to the listener passed to setListenr.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 48小时内群发消息给粉丝
 * 
 */
public class GroupMainFansView extends BaseWXMHView {

	private TextView activity_tv_group_news_fans_title_no;
	private TextView activity_tv_group_news_fans_send;
	private LinearLayout activity_group_message_fans_choose;
	private LinearLayout activity_main_fans_choose;

	public GroupMainFansView(Context context, int res) {
		super(context, res);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent("返回");
		setTitleContent("48小时内群发");
		setImageBit(R.drawable.icon_graphic_choose_edit);
		activity_tv_group_news_fans_title_no = (TextView) findViewById(R.id.activity_tv_group_news_fans_title_no);
		activity_tv_group_news_fans_send = (TextView) findViewById(R.id.activity_tv_group_news_fans_send);
		activity_group_message_fans_choose = (LinearLayout) findViewById(R.id.activity_group_message_fans_choose);
		activity_main_fans_choose = (LinearLayout) findViewById(R.id.activity_main_fans_choose);

	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// Both the placeholder area and the preview area open the message picker, so the user can
		// choose again after a preview is shown.
		activity_tv_group_news_fans_send.setOnClickListener(ol);
		activity_main_fans_choose.setOnClickListener(ol);
		activity_group_message_fans_choose.setOnClickListener(ol);
	}
	
	/** 2:今日额度已用完，3:没有可群发的粉丝，其他:正常提示 */
	protected void setNumber(int number){
		// Only 2 and 3 are special; the activity passes 0 or 1 while sending is still allowed, and
		// both give the normal text.
		if(number == 2){
			activity_tv_group_news_fans_title_no.setTextColor(Color.parseColor("#ff0000"));
			activity_tv_group_news_fans_title_no.setText("今日发送额度（2条）已用完，明日再试");
		}else if(number == 3){
			activity_tv_group_news_fans_title_no.setTextColor(Color.parseColor("#b3b3b3"));
			activity_tv_group_news_fans_title_no.setText("48小时内没有互动的粉丝和新关注粉丝");
		}else {
			activity_tv_group_news_fans_title_no.setTextColor(Color.parseColor("#b3b3b3"));
			activity_tv_group_news_fans_title_no.setText("群发对象:48小时内有互动的粉丝(含新关注粉丝)");
		}
	}
	
	@SuppressLint("InflateParams")  
	public void chooseItemView(Map<String,String> map){
		// A null or empty map leaves the current preview untouched.
		if(map == null || map.isEmpty()){
			return;
		}
		// The old preview is removed and the placeholder hidden before parsing, so an empty
		// "multi_item" list below leaves an empty area.
		activity_main_fans_choose.removeAllViews();
		activity_group_message_fans_choose.setVisibility(View.GONE);
		List<Map<String, String>> list = JSONTool.getJsonStrArrayList(map, "multi_item");
		if(list == null || list.isEmpty()){
			return;
		}
		View view = null;
		// More than one article uses the list layout; exactly one uses the single-article layout
		// below.
		if(list != null && list.size() > 1){
			view = layoutInflater.inflate(R.layout.activity_groupimagemessage_list_more, null);
			
			GroupImageMessageMoreView groupMessageMore = new GroupImageMessageMoreView(view);
			groupMessageMore.getGroupimagemessage_more_text().setText(
					TimeUtil.getSecondToDate(map.get("create_time")));
			
			boolean isOne = true;
			// The first non-empty item becomes the large header and takes its image and title from
			// the top-level map. Each later item adds a row using its own "cover" and "title".
			// Example: 3 items give one header and 2 rows.
			for (Map<String,String> map1 : list) {
				if(map1 != null && !map1.isEmpty()){
					if(isOne){
						isOne = false;
						ImageView image = groupMessageMore.getGroupimagemssage_more_image();
						ImageLoader.getInstance().displayImage(map.get("img_url"), image, BaseApplication.getInstanse().getFadein(), null);
						groupMessageMore.getGroupimagemessage_iamge_text().setText(map.get("title"));
						groupMessageMore.getGroupimagessage_image_choose().setVisibility(View.GONE);
					}else{
						View views = layoutInflater.inflate(R.layout.activity_groupimagemessage_list_more_item, null);
						TextView text = (TextView) views.findViewById(R.id.more_item_text);
						ImageView image1 = (ImageView) views.findViewById(R.id.more_item_iamge);
						ImageLoader.getInstance().displayImage(map1.get("cover"), image1, BaseApplication.getInstanse().getFadein(), null);
						text.setText(map1.get("title"));
						groupMessageMore.getGroupimagemessage_more_linearlayout().addView(views);
					}
				}
				
			}
			activity_main_fans_choose.addView(view);
		}else{
			// The single layout takes its image, title, time and digest from the top-level map,
			// not from the parsed item.
			view = layoutInflater.inflate(R.layout.activity_groupimagemessage_list_one, null);
			GroupImageMessageOneView groupMessageOne = new GroupImageMessageOneView(view);
			ImageView image = groupMessageOne.getGroupmessage_one_image();
			ImageLoader.getInstance().displayImage(map.get("img_url"), image, BaseApplication.getInstanse().getFadein(), null);
			groupMessageOne.getGroupmessage_one_title().setText(map.get("title"));
			groupMessageOne.getGroupmessage_one_time().setText(TimeUtil.getSecondToDate(map.get("create_time")));
			groupMessageOne.getGroupmessage_content_text().setText(map.get("digest"));
			activity_main_fans_choose.addView(view);
		}
	}


}
