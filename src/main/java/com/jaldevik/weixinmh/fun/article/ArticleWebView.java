/*
 * Article detail screen that shows the web page, the author's avatar, nickname and account number,
 * a strip of liker avatars, a praise count and a list of highlighted comments. initUI binds every
 * widget from the layout. setListenr attaches the shared click listener ol to the like image and
 * the follow button. setBottomList parses a result object and rebuilds the liker strip, the count
 * and the comment rows. densityDpi starts at 0, so setDensityDpi must run before setBottomList for
 * the larger avatar size to apply.
 */
package com.jaldevik.weixinmh.fun.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleWebView extends BaseWXMHView{

	/**
	 * 关注按钮
	 */
	public Button btnAttenStu;
	/** 用户头像 */
	private ImageView userImg;
	/** 网页 */
	public WebView webView;
	/** 加载页面 */
	public RelativeLayout article;
	/** 昵称 */
	private TextView nickName;
	/** 微信号 */
	private TextView wechatNum;
	/** 底部点击LinearLayout */
	public LinearLayout article_webview_linearlayout;
	/** 底部点击图片 */
	private ImageView article_webview_click;
	private ScrollView article_srollview;
	/** 精彩留言 */
	public LinearLayout linearlayout_good_list;
	/** 等人赞过 */
	private TextView view_article_bottom_parisecount;
	/**
	 * Stays 0 until setDensityDpi is called, so avatars get the 72-pixel size until then.
	 */
	private int densityDpi = 0;
	/**
	 * Bound to the looper of the thread that constructs the view; focusDown posts through it so
	 * the scroll runs in a later message, not inside the caller.
	 */
	private Handler handler = new Handler();
	
	public ArticleWebView(Context context, int type) {
		super(context, type);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.article_detail);//标题
		setBackTitleContent(R.string.operation_classic);//后退
		// The share icon is shown while the progress bar and back control are hidden.
		iv_title_share.setVisibility(View.VISIBLE);
		setVisProgressBar(false);
		setVisBack(false);
		userImg = (ImageView) findViewById(R.id.user_img);
		webView = (WebView) findViewById(R.id.article_webview);
		article = (RelativeLayout) findViewById(R.id.article);
		btnAttenStu = (Button) findViewById(R.id.btn_user_atten_stu);
		nickName = (TextView) findViewById(R.id.user_nick_name);
		wechatNum = (TextView) findViewById(R.id.user_wechat_num);
		//底部View
		article_webview_linearlayout = (LinearLayout) findViewById(R.id.article_webview_linearlayout);
		article_webview_click = (ImageView) findViewById(R.id.article_webview_click);
		article_srollview = (ScrollView) findViewById(R.id.article_srollview);
		linearlayout_good_list = (LinearLayout) findViewById(R.id.linearlayout_good_list);
		view_article_bottom_parisecount = (TextView) findViewById(R.id.view_article_bottom_parisecount);
	}
	
	
	/**
	 * 焦点向上
	 */
	protected void focusUp() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}
	/**
	 * 焦点向下
	 */
	protected void focusDown() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Jumps to the very bottom of the scroll content, where the like strip and
				// comments sit.
				article_srollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}


	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		//点击
		article_webview_click.setOnClickListener(ol);
		// Looks the follow button up again by id; it is the same view held in btnAttenStu.
		this.findViewById(R.id.btn_user_atten_stu).setOnClickListener(ol);
	}
	
	
	/**
	 * 设置用户头像
	 */
	public void getUserImage(String url) {
		String userImgUrl = url;
		// A null or empty URL leaves whatever avatar is already displayed.
		if(userImgUrl != null && userImgUrl.length() > 0) {
			ImageLoaderTools.getImageLoader(userImgUrl, userImg);
		}
	}
	/**
	 * 设置用户昵称和微信号
	 * @param wxNickName
	 * @param wxNum
	 */
	public void setUserWXname(String wxNickName, String wxNum) {
		nickName.setText(wxNickName);
		// The account number is only replaced for non-empty text other than the literal "(null)";
		// otherwise the previous text stays.
		if(wxNum != null && !wxNum.equals("") && !wxNum.equals("(null)")) {
			wechatNum.setText(wxNum);
		}
	}
	@SuppressWarnings("unchecked")
	@SuppressLint("InflateParams")
	public void setBottomList(Object object) {
		// The object is turned into a string by concatenation before parsing, and only the first
		// element of the parsed list is used.
		List<Map<String, Object>> listXq = JSONTool.getResultStr(object + "");
		if (listXq != null && !listXq.isEmpty()) {
			Map<String, Object> mapXqContent = listXq.get(0);
			if (mapXqContent != null && !mapXqContent.isEmpty()) {
				//是否可以点击赞过  status 为 1：不可以点
				Map<String, Object> mapStarContent = JSONTool.jsonMap(mapXqContent,"data");
				if (mapStarContent != null && !mapStarContent.isEmpty()) {
					String status = mapStarContent.get("status")+"";
					// A status of 1 disables the like image and swaps in icon_click; any other
					// value leaves its current state, so an earlier disable persists.
					if(Integer.parseInt(status) == 1){//不可以点
						article_webview_click.setEnabled(false);
						article_webview_click.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_click));
					}
					//赞
					List<Map<String, String>> listUserHeadImg = JSONTool.getMapArrayList(mapXqContent.get("data"), "headImg");
					// The avatar strip is cleared on every call, even when the new list is empty.
					article_webview_linearlayout.removeAllViews();
					if (listUserHeadImg != null && !listUserHeadImg.isEmpty()) {
						for (Map<String, String> maphead : listUserHeadImg) {
							ImageView imageViewhead = new ImageView(context);
							imageViewhead.setPadding(4, 0, 0, 0);
							ImageLoader.getInstance().displayImage(maphead.get("headImg"),imageViewhead, BaseApplication.getInstanse().getOptions(), null);
							// The entry map rides in the tag so the click handler can read fakeID
							// from the clicked view.
							imageViewhead.setTag(maphead);
							// Strictly greater than 320: at 480 dpi each avatar is 100x100, while
							// at exactly 320 it is 72x72.
							if(densityDpi > 320){
								FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(100, 100);
								imageViewhead.setLayoutParams(Params);
							}else{
								FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(72, 72);
								imageViewhead.setLayoutParams(Params);
							}
							imageViewhead.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//Tag中的数据
									Map<String, String> mapclick = (Map<String, String>) v.getTag();
									if(mapclick != null && !mapclick.isEmpty()){
										Map<String, Object> intentMap = new HashMap<String, Object>();
										intentMap.put("fakeID",mapclick.get("fakeID"));
										// The details screen is always opened with weekRank 1 and
										// empty hot and district values.
										intentMap.put("weekRank",1);
										intentMap.put("hot","");
										intentMap.put("district","");
										StartIntent.getStartIntet().startIntentPutActivity(context,PublicDetailsActivity.class,intentMap);
									}
								}
							});
							article_webview_linearlayout.addView(imageViewhead);
						}
					}
					//等人赞过
					view_article_bottom_parisecount.setText("等"+mapStarContent.get("praiseCount")+"人赞过");
					//精彩留言
					List<Map<String, String>> listgoodlist = JSONTool.getMapArrayList(mapXqContent.get("data"), "wonder");
					if (listgoodlist != null && !listgoodlist.isEmpty()) {
						// Unlike the avatar strip, this list is cleared only when new comments
						// arrive, so an empty response keeps the old rows.
						linearlayout_good_list.removeAllViews();
						for (Map<String, String> mapgood : listgoodlist) {
							if(mapgood != null && !mapgood.isEmpty()){
								View myview = layoutInflater.inflate(R.layout.activity_articlewebview_line, null);
								TextView textclick = (TextView) myview.findViewById(R.id.activity_artclewebciew_text);
								textclick.setText(mapgood.get("name"));
								textclick.setTag(mapgood);
								// Each comment row is tagged with its map and handled by the same
								// shared listener ol as the like image.
								textclick.setOnClickListener(ol);
								linearlayout_good_list.addView(myview);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 显示或隐藏底部点赞View
	 * @param isshow
	 */
	public void setBottomGone(boolean isshow){
		// GONE rather than INVISIBLE, so a hidden strip also gives up its layout space.
		article_webview_linearlayout.setVisibility(isshow ? View.VISIBLE : View.GONE);
	}
	/**
	 * 设置密度
	 * @param densityDpi
	 */
	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}
	
}
