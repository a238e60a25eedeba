/*
 * Builds the fans page: the title bar, two tab buttons with arrow markers, a non-swiping pager for
 * the lists and a banner carousel. The carousel is built once, from the "banner" array of the top
 * data, with one image and one indicator dot per entry. After building, the loopPlay runnable
 * moves the banner forward every 3000 ms on mHandler and wraps from the last image back to the
 * first.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.NoScrollViewPager;
import com.jaldevik.weixinmh.fun.operation.OperaTionAdapter;
import com.jaldevik.weixinmh.fun.operation.OperaTionPointChangeListener;
import com.jaldevik.weixinmh.fun.operation.OperationItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 涨粉互推页面,带标签切换与轮播横幅
 */
public class CommunityFansListView extends BaseWXMHView {

	private OperaTionAdapter 					adapter;
	private OperaTionPointChangeListener 		operaTionChageListener;
	protected NoScrollViewPager 				activity_community_fans_viewpager;
	protected View 								image_wall_gallery_linearlayout_view;
	private List<ImageView> 					mImageViewList = null;
	private List<View> 							mViewList = null;
	/**
	 * Starts true and is flipped when the banner is first built, so later top results never
	 * rebuild the images or dots.
	 */
	private boolean 							isTop=true;;
	private TextView 							mArticleTitle = null;
	private ViewPager 							mViewPager = null;
	private LinearLayout 						mCustomSpace = null;
	private List<Map<String, String>>			toplist;
	/**
	 * Set after the first post, so the loop chain is started only once from this class.
	 */
	private boolean 							loopPlayState=false;
	/**
	 * loopPlay advances only once this is true, which happens after the adapter is set.
	 */
	private boolean 							isCurriten=false;
	private Button                   			activity_community_fans_new;
	private ImageView                   			activity_community_fans_new_arrow;
	private Button                   			activity_community_fans_online;
	private ImageView                   			activity_community_fans_online_arrow;
	public CommunityFansListView(Context context, int layoutId) {
		super(context, layoutId);
		// The field initializer that sets mHandler to null runs before this constructor body, so
		// this assignment is the one that holds.
		mHandler = new Handler();
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.mutual_add_fans);
		setVisBack(false);
		setVisProgressBar(false);
		setImageBit(R.drawable.ic_publish);
		// listViewAddViewHead reverses this with setVisMore(false) when top data arrives.
		setVisMore(true);
		activity_community_fans_new=(Button)findViewById(R.id.activity_community_fans_new);
		activity_community_fans_online=(Button)findViewById(R.id.activity_community_fans_online);
		activity_community_fans_viewpager=(NoScrollViewPager)findViewById(R.id.activity_community_fans_viewpager);
		
		activity_community_fans_online_arrow=(ImageView)findViewById(R.id.activity_community_fans_online_arrow);
		activity_community_fans_new_arrow=(ImageView)findViewById(R.id.activity_community_fans_new_arrow);
		image_wall_gallery_linearlayout_view=(View)findViewById(R.id.image_wall_gallery_linearlayout_view);
	}
	
	/**
	 * 选中标签改变颜色
	 * @param result 是否选中在线涨粉标签
	 */
	public void chageOnlineTextColor(boolean result){
		// true colors the online tab color_18b4ed and shows its arrow, with the new tab black and
		// its arrow hidden; false does the opposite.
		if (result) {
			activity_community_fans_online.setTextColor(context.getResources().getColor(R.color.color_18b4ed));
			activity_community_fans_online_arrow.setVisibility(View.VISIBLE);
			activity_community_fans_new.setTextColor(context.getResources().getColor(R.color.c_black));
			activity_community_fans_new_arrow.setVisibility(View.GONE);
		}else {
			activity_community_fans_online.setTextColor(context.getResources().getColor(R.color.c_black));
			activity_community_fans_online_arrow.setVisibility(View.GONE);
			activity_community_fans_new.setTextColor(context.getResources().getColor(R.color.color_18b4ed));
			activity_community_fans_new_arrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// ol comes from the base view and sends taps on the tabs to the registered listener.
		activity_community_fans_new.setOnClickListener(ol);
		activity_community_fans_online.setOnClickListener(ol);
	}
	
	
	/**
	 * 首次收到横幅数据时建立轮播图与指示点
	 */
	@SuppressLint("InflateParams")
	public void listViewAddViewHead(Map<String, Object> map_result) {
		setVisMore(false);
		// With no banner entries the method returns with isTop still true, so a later call can
		// still build the carousel; setVisMore(false) has already run.
		toplist=JSONTool.getJsonArrayList(map_result, "banner");
		if (toplist==null||toplist.isEmpty()) {
			return;
		}
		// mCustomSpace acts as the marker that the three banner views have been looked up.
		if (mCustomSpace == null) {
			mViewPager = (ViewPager) findViewById(R.id.view_community_viewpager);
			mArticleTitle = (TextView) findViewById(R.id.view_community_article_title);
			mCustomSpace = (LinearLayout) findViewById(R.id.view_community_custom_space);
		}
		if (isTop) {
			isTop = !isTop;
			if (toplist == null || toplist.isEmpty()) {
				return;
			}

			mImageViewList = new ArrayList<ImageView>();
			mViewList=new ArrayList<View>();
			//添加图片
			for (int i = 0; i < toplist.size(); i++) {
				// 网络图片
				ImageView iv = new ImageView(context);
				FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(vp);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(
						toplist.get(i).get("adPhotoUrl"), iv);
				// The banner entry map is stored on the image, and the shared click handler
				// receives that view.
				iv.setTag(toplist.get(i));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OperationItem.iamgeCommuntyClick(context, v,true);
					}
				});
				mImageViewList.add(iv);
				// 指示点
				View ll = new View(context);
				// Raw pixel sizes: each dot is 14 by 14 with 3 pixels on each side.
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(14,
						14);
				fl.setMargins(3, 0, 3, 0);
				ll.setLayoutParams(fl);
				ll.setBackgroundResource(R.drawable.ic_feature_point);
				mCustomSpace.addView(ll);
				mViewList.add(ll);
			}
			// The listener shows each entry's "adName" in the title view and updates the dots as
			// pages change.
			operaTionChageListener=new OperaTionPointChangeListener(toplist, mArticleTitle, mViewList,"adName");
			adapter = new OperaTionAdapter(mImageViewList);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(operaTionChageListener);
			isCurriten=true;
			if (!loopPlayState) {
				// The first move comes 3000 ms after the carousel is built.
				mHandler.postDelayed(loopPlay, 3000);
				loopPlayState = true;
			}
			// The carousel runs only while the banner is attached to a window.
			mViewPager.addOnAttachStateChangeListener(new CarouselAttachListener(mHandler, loopPlay, 3000));
		}
	}
	private Handler mHandler = null;
	/**
	 * 续播
	 */
	Runnable loopPlay=new Runnable() {
		@Override
		public void run() {
			// When any condition fails, the runnable does not repost, and the chain stops. With
			// three images the positions run 0, 1, 2, 0 and so on.
			if (isCurriten&&mViewPager!=null&&mImageViewList!=null&&!mImageViewList.isEmpty()) {
				int currentPostion=mViewPager.getCurrentItem();
				if (currentPostion==mImageViewList.size()-1) {
					mViewPager.setCurrentItem(0);
				}else {
					mViewPager.setCurrentItem(currentPostion+1);
				}
				// Reposts itself, so each start creates one chain that keeps going.
				mHandler.postDelayed(loopPlay, 3000);
			}
		}
	};
}
