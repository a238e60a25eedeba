/*
 * Shows a swipeable introduction of four guide pages, with a row of dot indicators and a skip
 * text. onCreate starts loading images on a background thread, inflates the pages and the
 * container, and builds one dot per page. It then attaches the pager adapter and the page-change
 * listener, both built with this activity. Background work reports back through an
 * IntroductionHandler bound to this activity.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;

import java.util.ArrayList;

/**
 * 用于给用户介绍该APP的用法
 */
public class IntroductionActivity extends Activity {

	private ViewPager 	viewPager;
	ArrayList<View> 	pageViews;
	private ImageView 	dotImage;

	ImageView[] 		dotImages;

	private ViewGroup 	pageLayout;
	private ViewGroup 	dotLayout;

	TextView 			skipText;

	LinearLayout 		bottomLayout;
	CheckBox 			agreeCheckBox;

	/*** 图片 * */
	Bitmap 				bitmap;

	String 				imageUrl;

	/*** 消息处理器 * */
	Handler 			handler =  new IntroductionHandler(this);

	private void loadImages() {
		// Image loading runs on its own thread, started before the layout is built.
		new Thread(new IntroductionImageLoader(this)).start();
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片数据的路径
	 */
	final 
	void downloadImage(String url) {
		// Each call starts a new thread that downloads the image at the given url.
		new Thread(new IntroductionImageDownloader(this, url)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 下载图片
		loadImages();
		BaseApplication.currentActivity = this;
		LayoutInflater mInflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// 添加界面
		pageViews.add(mInflater.inflate(R.layout.activity_guide1, null));
		pageViews.add(mInflater.inflate(R.layout.activity_guide2, null));
		pageViews.add(mInflater.inflate(R.layout.activity_guide3, null));
		pageViews.add(mInflater.inflate(R.layout.activity_guide4, null));

		// One dot slot per page, so four here.
		dotImages = new ImageView[pageViews.size()];
		// 总的页面
		pageLayout = (ViewGroup) mInflater.inflate(
				R.layout.view_introfication, null);
		// 存放小点
		dotLayout = (ViewGroup) pageLayout.findViewById(R.id.point_group);
		viewPager = (ViewPager) pageLayout.findViewById(R.id.vp_introfication);
		// 底部的布局
		bottomLayout = (LinearLayout) pageLayout.findViewById(R.id.ll_bottom);
		// 是否同意
		agreeCheckBox = (CheckBox) pageLayout.findViewById(R.id.cb_agree);
		skipText = (TextView) pageLayout.findViewById(R.id.tv_skip);
		skipText.setOnClickListener(new IntroductionSkipClickListener(this));
		// The bottom bar with the agree checkbox starts hidden.
		bottomLayout.setVisibility(View.GONE);
		// The third page, index 2, gets its background set in code.
		pageViews.get(2).setBackgroundResource(R.drawable.introfication3);
		for (int i = 0; i < pageViews.size(); i++) {
			dotImage = new ImageView(this);
			// 设置小点的位置
			dotImage.setLayoutParams(new LayoutParams(20, 20));
			dotImage.setPadding(20, 0, 20, 0);
			dotImages[i] = dotImage;
			// 第一张处于高亮状态
			if (i == 0) {
				dotImages[i].setBackgroundResource(R.drawable.dot_select);
			} else {
				dotImages[i].setBackgroundResource(R.drawable.dot_unselect);
			}
			dotLayout.addView(dotImages[i]);
		}
		// The container becomes the content view only after its dots are added.
		setContentView(pageLayout);

		// The pager is set up after setContentView. The adapter and listener get this activity, so
		// they can reach pageViews and dotImages.
		viewPager.setAdapter(new IntroductionPagerAdapter(this));
		// 滑动事件
		viewPager.setOnPageChangeListener(new IntroductionPageChangeListener(this));
	}

}
