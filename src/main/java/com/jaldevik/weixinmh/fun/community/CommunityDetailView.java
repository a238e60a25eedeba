/*
 * Builds the detail screen for a community post and its comments. initUI looks up the layout's
 * widgets and hides the scroll area, setListenr routes clicks, resize and touch events to one
 * listener object, and setUIData fills the screen from a server response. setUIData reads the
 * first result's "data" map, shows author, book, counts, tags and content, and picks the bottom
 * bar's state from postsType and from whether the viewer wrote the post. It then hands the
 * "comment" list to setDetailListView, which inflates one row per comment plus its nested "child"
 * replies. The post or comment map is stored as the tag on the clickable widgets so their click
 * handlers can read it back.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.ResizeLayout;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CommunityDetailView extends BaseWXMHView {
	

	/**
	 * Current user, read once when the view object is built; setDetailListView compares each
	 * comment's PC_FakeID against it to hide the follow control on the viewer's own comments.
	 */
	private UserBean nowBean=GetUserUtil.getUser();
	private LinearLayout activity_community_linearlayout,community_detail_number;
	private ImageView activity_community_item_top_head,top_attention_imageview,activity_book_iamge;
	private ScrollView scrollView1;
	private TextView activity_community_item_top_username,activity_book_title;
	private TextView activity_community_item_top_time,activity_community_list_item_content,activity_community_list_number;
	private TextView activity_community_item_top_number,layout_bottom_text,layout_bottom_newfans;
	private LinearLayout activity_community_book;
	
	private LinearLayout detail_linearlayout_sofk;
	private ResizeLayout community_detail_view;
	protected ImageView activity_community_iamge;
	private LinearLayout activity_community_detail_type;
	protected EditTextEmojiAddRelativeLayout activity_community_detail_reply;
	protected LinearLayout layout_bottom;
	public CommunityDetailView(Context context, int viewId) {
		super(context, viewId);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		activity_community_linearlayout=(LinearLayout)findViewById(R.id.activity_community_linearlayout);
		
		activity_community_item_top_head=(ImageView)findViewById(R.id.activity_community_item_top_head);
		activity_community_item_top_username=(TextView)findViewById(R.id.activity_community_item_top_username);
		
		activity_community_item_top_time=(TextView)findViewById(R.id.activity_community_item_top_time);
		activity_community_item_top_number=(TextView)findViewById(R.id.activity_community_item_top_number);
		
		activity_community_list_item_content=(TextView)findViewById(R.id.activity_community_item_content);
		activity_community_iamge=(ImageView)findViewById(R.id.activity_community_iamge);
		activity_book_iamge=(ImageView)findViewById(R.id.activity_book_iamge);
		activity_book_title=(TextView)findViewById(R.id.activity_book_title);
		activity_community_book=(LinearLayout)findViewById(R.id.activity_community_book);
		layout_bottom_text=(TextView)findViewById(R.id.layout_bottom_text);
		layout_bottom_newfans=(TextView)findViewById(R.id.layout_bottom_newfans);
		activity_community_detail_type=(LinearLayout)findViewById(R.id.activity_community_detail_type);
		scrollView1=(ScrollView)findViewById(R.id.scrollView1);
		activity_community_detail_reply=(EditTextEmojiAddRelativeLayout)findViewById(R.id.edittext_add_view_emoji);
		top_attention_imageview=(ImageView)findViewById(R.id.top_attention_imageview);
		community_detail_number=(LinearLayout)findViewById(R.id.community_detail_number);
		layout_bottom=(LinearLayout)findViewById(R.id.layout_bottom);
		community_detail_view=(ResizeLayout)findViewById(R.id.community_detail_view);
		// The scroll content starts hidden so a blank post is never shown; setUIData reveals it
		// only once the response holds a data map.
		scrollView1.setVisibility(View.GONE);
		detail_linearlayout_sofk=(LinearLayout)findViewById(R.id.detail_linearlayout_sofk);
		activity_community_list_number=(TextView)findViewById(R.id.activity_community_list_number);
		
		setVisBack(false);
		setTitleContent(R.string.detail);
	}
	
	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		activity_community_item_top_username.setOnClickListener((View.OnClickListener)listenr);
		activity_community_item_top_head.setOnClickListener((View.OnClickListener)listenr);
		activity_community_item_top_username.setOnClickListener((View.OnClickListener)listenr);
		activity_community_book.setOnClickListener((View.OnClickListener)listenr);
		top_attention_imageview.setOnClickListener((View.OnClickListener)listenr);
		community_detail_view.setOnResizeListener((ResizeLayout.OnResizeListener) listenr);
		detail_linearlayout_sofk.setOnTouchListener((View.OnTouchListener) listenr);
	}
	
	/**
	 * 关注之后的变化
	 */
	public void chagetop_attention_imageview(){
		Resources res = getResources();
    	Bitmap loadingImage = BitmapFactory.decodeResource(res,R.drawable.community_atten_read); 
    	top_attention_imageview.setImageBitmap(loadingImage);
	}
	
	@SuppressWarnings("rawtypes")
	public void setUIData(Object object,Map<String, String> value,UserBean findUser){
		// Wired before parsing, so the send button gets its listener even when the method returns
		// early on an empty response.
		findViewById(R.id.edittext_add_send).setOnClickListener(ol);
		List<Map<String, Object>> results=JSONTool.getResultStr(""+object);
		// No results means returning before scrollView1 is made visible, so the screen stays
		// blank.
		if(results==null||results.isEmpty()){
			return;
		}
		Map postData=JSONTool.jsonMap(results.get(0), "data");//详情，包含着评论
		// An empty data map still reveals the scroll area, with whatever the widgets already held.
		if(postData==null||postData.isEmpty()){
			scrollView1.setVisibility(View.VISIBLE);
			return;
		}
		// For postsType 1 with a known user, the author sees the count panel and no follow button;
		// anyone else sees the follow button, switched to the followed image when attentionStatus
		// is Y. Calling equals on P_FakeID needs that key in the map.
		if("1".equals(value.get("postsType"))&&findUser!=null){
			if(postData.get("P_FakeID").equals(findUser.getFakeId())){
				top_attention_imageview.setVisibility(View.GONE);
				community_detail_number.setVisibility(View.VISIBLE);
			}else{
				if("Y".equals(postData.get("attentionStatus"))){
					chagetop_attention_imageview();
				}
				top_attention_imageview.setVisibility(View.VISIBLE);
				community_detail_number.setVisibility(View.GONE);
			}
		}
		
		String headUrl=postData.get("headImg")==null?null:postData.get("headImg").toString();
		// The whole post map rides on the follow button's tag so its click handler can read the
		// post fields.
		top_attention_imageview.setTag(postData);
		// URLs of four characters or fewer are skipped, so an empty string or the text "null"
		// never reaches ImageLoader.
		if(headUrl!=null&&headUrl.length()>4){
			ImageLoader.getInstance().displayImage(headUrl, activity_community_item_top_head, BaseApplication.getInstanse().getOptions(), null);
		}
		// Concatenation turns a missing B_Name into the text "null", which is why that literal
		// counts as no book; then the whole book row is hidden.
		String bookName=""+postData.get("B_Name");
		if(bookName!=null&&bookName.length()>0&&!"null".equals(bookName)){
			String iamge=postData.get("B_Photo")==null?null:postData.get("B_Photo").toString();
			if(iamge!=null&&iamge.length()>0){
				ImageLoader.getInstance().displayImage(iamge, activity_book_iamge, BaseApplication.getInstanse().getOptions(), null);
			}
			activity_book_title.setText(""+postData.get("B_Name"));
		}else{
			activity_community_book.setVisibility(View.GONE);
		}
		activity_community_list_number.setText("回复数"+postData.get("reply"));
		activity_community_item_top_username.setText(""+postData.get("name"));
		activity_community_item_top_username.setTag(postData);
		activity_community_item_top_head.setTag(postData);
		activity_community_book.setTag(postData);
		// P_LastUpdateTime is passed as a string to TimeUtil.getSecondToDateHHSS for display.
		activity_community_item_top_time.setText(TimeUtil.getSecondToDateHHSS(""+postData.get("P_LastUpdateTime")));
		// The content is turned into a SpannableString by SmileyConversionUtil before display, as
		// is done for every comment and reply below.
		SpannableString spannableString=SmileyConversionUtil.getInstace().getExpressionString(context, ""+postData.get("trueContent"));
		activity_community_list_item_content.setText(spannableString);
		activity_community_item_top_number.setText(""+postData.get("P_Browse"));
		
		// With no comments, the post's author (postsType 1 or 2 with findUser matching P_FakeID)
		// gets the layout_bottom_newfans prompt and no reply box; everyone else, including
		// postsType 3 and any other value, gets the empty-state text, image and reply box. Only
		// type 2 sets the prompt to add_fans_tip1; type 1 keeps the layout's own text.
		List<Map<String, String>> replys=JSONTool.getJsonArrayList(postData, "comment");
		if(replys==null||replys.isEmpty()){
			if("1".equals(value.get("postsType"))){
				if(findUser!=null){
					if(postData.get("P_FakeID").equals(findUser.getFakeId())){
						layout_bottom_newfans.setVisibility(View.VISIBLE);
						activity_community_detail_reply.setVisibility(View.GONE);
					}else{
						layout_bottom_text.setVisibility(View.VISIBLE);
						activity_community_iamge.setVisibility(View.VISIBLE);
						activity_community_detail_reply.setVisibility(View.VISIBLE);
					}
				}else{
					layout_bottom_text.setVisibility(View.VISIBLE);
					activity_community_iamge.setVisibility(View.VISIBLE);
					activity_community_detail_reply.setVisibility(View.VISIBLE);
				}
			}else if("2".equals(value.get("postsType"))){
				if(findUser!=null){
					if(postData.get("P_FakeID").equals(findUser.getFakeId())){
						layout_bottom_newfans.setText(R.string.add_fans_tip1);
						layout_bottom_newfans.setVisibility(View.VISIBLE);
						activity_community_detail_reply.setVisibility(View.GONE);
					}else{
						layout_bottom_text.setVisibility(View.VISIBLE);
						activity_community_iamge.setVisibility(View.VISIBLE);
						activity_community_detail_reply.setVisibility(View.VISIBLE);
					}
				}else{
					layout_bottom_text.setVisibility(View.VISIBLE);
					activity_community_iamge.setVisibility(View.VISIBLE);
					activity_community_detail_reply.setVisibility(View.VISIBLE);
				}
			}else if("3".equals(value.get("postsType"))){
				layout_bottom_text.setVisibility(View.VISIBLE);
				activity_community_iamge.setVisibility(View.VISIBLE);
				activity_community_detail_reply.setVisibility(View.VISIBLE);
			}else{
				layout_bottom_text.setVisibility(View.VISIBLE);
				activity_community_iamge.setVisibility(View.VISIBLE);
				activity_community_detail_reply.setVisibility(View.VISIBLE);
			}
		}else{
			// With comments present the empty-state widgets are hidden and the reply box shown;
			// the post's P_FakeID is passed down so every comment map carries the post author's
			// id.
			activity_community_linearlayout.removeAllViews();
			activity_community_iamge.setVisibility(View.GONE);
			layout_bottom_text.setVisibility(View.GONE);
			layout_bottom_newfans.setVisibility(View.GONE);
			activity_community_detail_reply.setVisibility(View.VISIBLE);
			setDetailListView(replys,value,postData.get("P_FakeID").toString());
		}
		// Tags become a row of 13sp grey TextViews, each followed by a comma except the last: for
		// names A, B, C, size is 0, 1, 2 and the texts are "A," "B," "C". Each view keeps its tag
		// map.
		List typenames=JSONTool.getJsonArrayList(postData, "typename");
		if(typenames!=null&&!typenames.isEmpty()){
			activity_community_detail_type.removeAllViews();
			int size=0;
			for (Object typename : typenames) {
				Map dataMap=(Map) typename;
				TextView textView=new TextView(context);
				textView.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
				textView.setTextSize(13);
				if(size==typenames.size()-1){
					textView.setText((String)dataMap.get("name"));
				}else{
					textView.setText((String)dataMap.get("name")+",");
				}
				textView.setTag(dataMap);
				activity_community_detail_type.addView(textView);
				size++;
			}
		}
		
		// Reached only when a data map was found, revealing the filled content.
		scrollView1.setVisibility(View.VISIBLE);
		
		
	}
	
	@SuppressLint("InflateParams")
	public void setDetailListView(List<Map<String, String>> posts,Map<String, String> value,String fakerId){
		if (posts == null) {
			return;
		}
		activity_community_linearlayout.removeAllViews();
		for (Map<String, String> dataMap : posts) {
			dataMap.put("P_FakeID", fakerId);
			View view=layoutInflater.inflate(R.layout.activity_community_detail_item, null);
			
			RelativeLayout activity_community_relativelayout=(RelativeLayout)view.findViewById(R.id.activity_community_relativelayout);
			LinearLayout activity_community_detail_item_list=(LinearLayout)view.findViewById(R.id.activity_community_detail_item_list);
			TextView activity_community_detail_item_content=(TextView)view.findViewById(R.id.activity_community_detail_item_content);
			ImageView activity_community_detail_item_head=(ImageView)view.findViewById(R.id.activity_community_detail_item_head);
			TextView  activity_community_detail_item_username=(TextView)view.findViewById(R.id.activity_community_detail_item_username);
			TextView  activity_community_detail_item_time=(TextView)view.findViewById(R.id.activity_community_detail_item_time);
			TextView  activity_community_detail_item_number=(TextView)view.findViewById(R.id.activity_community_detail_item_number);
			ImageView  activity_community_detail_item_rightiamge=(ImageView)view.findViewById(R.id.activity_community_detail_item_rightiamge);
			LinearLayout view_attention_item=(LinearLayout)view.findViewById(R.id.view_attention_item);
			TextView view_attention_click=(TextView)view.findViewById(R.id.view_attention_click);
			LinearLayout detail_item_rightiamge_linearlayout=(LinearLayout)view.findViewById(R.id.detail_item_rightiamge_linearlayout);
			ImageView view_attention_iamge=(ImageView)view.findViewById(R.id.view_attention_iamge);
			//评论列表
			if("1".equals(value.get("postsType"))){
				view_attention_iamge.setVisibility(View.GONE);
				if(nowBean!=null){
					if(dataMap.get("PC_FakeID").equals(nowBean.getFakeId())){
						view_attention_item.setVisibility(View.GONE);
					}else{
						view_attention_item.setVisibility(View.VISIBLE);
					}
				}
				// Y shows the already_follow label in grey plus the followed icon; any other value
				// shows add_fans in green.
				if("Y".equals(dataMap.get("attentionStatus"))){
					view_attention_click.setText(R.string.already_follow);
					view_attention_click.setTextColor(getResources().getColor(R.color.color_b3b3b3));
					view_attention_iamge.setVisibility(View.VISIBLE);
				}else{
					view_attention_click.setTextColor(getResources().getColor(R.color.c_green));
					view_attention_click.setText(R.string.add_fans);
				}
				view_attention_click.setTag(dataMap);
				view_attention_click.setOnClickListener(ol);
			}else{
				// Other post types show the like count and thumb image instead of the follow
				// control.
				activity_community_detail_item_number.setVisibility(View.VISIBLE);
				activity_community_detail_item_rightiamge.setVisibility(View.VISIBLE);
			}
			// Head, name, row, thumb image and its container all share the ol listener and carry
			// the same comment map as tag.
			activity_community_detail_item_head.setTag(dataMap);
			activity_community_detail_item_head.setOnClickListener(ol);
			activity_community_detail_item_username.setOnClickListener(ol);
			activity_community_detail_item_username.setTag(dataMap);
			activity_community_relativelayout.setTag(dataMap);
			activity_community_relativelayout.setOnClickListener(ol);
			if(dataMap.get("headImg")!=null){
				ImageLoader.getInstance().displayImage(dataMap.get("headImg").toString(), activity_community_detail_item_head, BaseApplication.getInstanse().getOptions(), null);
			}
			activity_community_detail_item_username.setText(dataMap.get("name"));
			activity_community_detail_item_time.setText(TimeUtil.getSecondToDateHHSS(""+dataMap.get("PC_LastUpdateTime")));
			// A praise value equal to the text "null" shows 0 in the unliked grey style; any other
			// value is shown as the count, styled blue with ic_good_c when isPraise is Y.
			if("null".equals(dataMap.get("praise"))){
				activity_community_detail_item_number.setText("0");
				activity_community_detail_item_number.setTextColor(getResources().getColor(R.color.color_a8a8a8));
				activity_community_detail_item_rightiamge.setBackgroundResource(R.drawable.ic_good_z);
			}else{
				activity_community_detail_item_number.setText(dataMap.get("praise"));
				if("Y".equals(dataMap.get("isPraise"))){//是否点赞（Y:点赞过
					activity_community_detail_item_number.setTextColor(getResources().getColor(R.color.color_18b4ed));
					activity_community_detail_item_rightiamge.setBackgroundResource(R.drawable.ic_good_c);
				}else{
					activity_community_detail_item_number.setTextColor(getResources().getColor(R.color.color_a8a8a8));
					activity_community_detail_item_rightiamge.setBackgroundResource(R.drawable.ic_good_z);
				}
			}
			
			SpannableString spannableString=SmileyConversionUtil.getInstace().getExpressionString(context, ""+dataMap.get("PC_Content"));
			activity_community_detail_item_content.setText(spannableString);
			activity_community_detail_item_rightiamge.setTag(dataMap);
			activity_community_detail_item_rightiamge.setOnClickListener(ol);
			detail_item_rightiamge_linearlayout.setTag(dataMap);
			detail_item_rightiamge_linearlayout.setOnClickListener(ol);
			activity_community_linearlayout.addView(view);
			
			// Nested replies come from the child key; each non-empty map becomes a full-width
			// "name:" line with its content. Without a child key the nested list is hidden; with
			// the key but an empty list it stays visible and empty.
			if(dataMap.containsKey("child")){
				List<Map<String, String>> chileList=JSONTool.getJsonStrArrayList(dataMap, "child");
				if(chileList!=null&&!chileList.isEmpty()){
					activity_community_detail_item_list.removeAllViews();
					for(Map dataMap2:chileList){
						if(dataMap2!=null&&!dataMap2.isEmpty()){
							View view2=layoutInflater.inflate(R.layout.activity_community_detail_item_reply, null);
							
							TextView activity_community_detail_item_reply_username=(TextView)view2.findViewById(R.id.activity_community_detail_item_reply_username);
							TextView activity_community_detail_item_reply_content=(TextView)view2.findViewById(R.id.activity_community_detail_item_reply_content);
							activity_community_detail_item_reply_username.setText(""+dataMap2.get("name")+":");
							SpannableString spannableString2=SmileyConversionUtil.getInstace().getExpressionString(context, ""+dataMap2.get("PC_Content"));
							activity_community_detail_item_reply_content.setText(spannableString2);
							LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							
							
							activity_community_detail_item_list.addView(view2, layoutParams);
						}
					}
				}
				
			}else{
				activity_community_detail_item_list.setVisibility(View.GONE);
			}
		}
		
	}

	
	/**
	 * Hides layout_bottom; nothing in this class shows it again.
	 */
	public void setBottomGone(){
		layout_bottom.setVisibility(View.GONE);
	}
}
