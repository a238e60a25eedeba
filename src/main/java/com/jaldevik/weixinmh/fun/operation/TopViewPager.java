/*
 * Builds a banner view that the list screens add as a header: a ViewPager of images from a top
 * list, a title line and one indicator dot per item. It autoscrolls every 3000 ms.
 * showTopViewPager rebuilds the pages and dots for each list, keeps a single adapter, and starts
 * the loopPlay chain on mHandler. loopPlay advances one page per tick and reposts itself until its
 * checks fail. CarouselAttachListener is handed the same handler, runnable and delay. The
 * remaining methods show, hide or style the title, the banner and the right-hand text.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.community.CarouselAttachListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 置顶的viewPager的UI
 */
@SuppressLint("InflateParams")
public class TopViewPager {
	private Context context;
	private LayoutInflater layoutInflater;
	private LinearLayout mCustomSpace;
	private ViewPager mViewPager;
	private Handler mHandler;
	public View viewItemPager;
	private TextView mArticleTitle;
	/**
	 * The last list given to showTopViewPager; loopPlay reads its size on each tick.
	 */
	private List<Map<String, String>> toplist;
	private OperaTionAdapter adapter;
	private OperaTionPointChangeListener operaTionChageListener;

	/**
	 * loopPlayState keeps a single loopPlay chain posted and is reset when that chain stops. The
	 * chain pauses while the banner is out of its window. isCurriten is checked on every tick.
	 */
	private boolean loopPlayState = false, isCurriten = false;

	public TopViewPager(Context context, LayoutInflater layoutInflater) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		mHandler = new Handler();
		// The layout is inflated with a null root, so its root layout attributes are not applied
		// here.
		viewItemPager = this.layoutInflater.inflate(R.layout.view_pageoperational, null);
		mViewPager = (ViewPager) viewItemPager.findViewById(R.id.view_pageroperation_viewpager);
		mArticleTitle = (TextView) viewItemPager.findViewById(R.id.view_pageroperation_article_title);
		mCustomSpace = (LinearLayout) viewItemPager.findViewById(R.id.view_pageroperation_custom_space);
		view_pageroperation_title = (LinearLayout) viewItemPager.findViewById(R.id.view_pageroperation_title);
		view_pageroperation_banner = (RelativeLayout) viewItemPager.findViewById(R.id.view_pageroperation_banner);
		view_pageroperation_rigth = (TextView) viewItemPager.findViewById(R.id.view_pageroperation_rigth);
		// Keeps up to 4 pages on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(4);
		// loopPlay is already set at this point, because field initializers run before the
		// constructor body even though the field is declared later in the class.
		viewItemPager.addOnAttachStateChangeListener(new CarouselAttachListener(mHandler, loopPlay, 3000));
	}

	private LinearLayout view_pageroperation_title;
	private RelativeLayout view_pageroperation_banner;
	private TextView view_pageroperation_rigth;

	public void showTopViewPager(List<Map<String, String>> toplist) {
		// A null or empty list only replaces toplist: the old pages stay, and the next loopPlay
		// tick finds no items and ends the chain.
		this.toplist = toplist;
		if (this.toplist != null && !this.toplist.isEmpty()) {// 有顶部置顶数据
			mCustomSpace.removeAllViews();
			/**
			 * 填充ViewPager的数据适配器
			 */
			List<ImageView> imageViewList = new ArrayList<ImageView>();
			List<View> mViewList = new ArrayList<View>();
			for (int i = 0; i < this.toplist.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(this.toplist.get(i).get("photo"), imageView);
				// The item map is stored as the tag so the click handler can reach it through the
				// clicked view.
				imageView.setTag(this.toplist.get(i));
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OperationItem.iamgeClick(context, view, true);
					}
				});
				imageViewList.add(imageView);

				// 滚动图指示图标
				if (this.toplist.size() > 1) {
					View view = new View(context);
					LayoutParams layoutParams = new LayoutParams(14, 14);
					layoutParams.setMargins(3, 0, 3, 0);
					view.setLayoutParams(layoutParams);
					view.setBackgroundResource(R.drawable.ic_feature_point);
					mCustomSpace.addView(view);
					mViewList.add(view);
				}
			}
			/**
			 * ViewPager的滑动事件监听事件
			 */

			// The listener is created for each list so titles and dots match the shown items.
			operaTionChageListener = new OperaTionPointChangeListener(this.toplist, mArticleTitle, mViewList,
					"name");
			// The adapter is created once. Later lists swap its image list and call
			// notifyDataSetChanged, so the ViewPager keeps the same adapter.
			if (adapter == null) {
				adapter = new OperaTionAdapter(imageViewList);
				mViewPager.setAdapter(adapter);
			} else {
				adapter.setmImageViewList(imageViewList);
				adapter.notifyDataSetChanged();
			}

			mViewPager.setOnPageChangeListener(operaTionChageListener);
			// Nothing in this class sets isCurriten back to false.
			isCurriten = true;
			// A chain starts only for two or more items and only when none is running: 3 items
			// start it, and 1 item does not.
			if (this.toplist.size() > 1 && !loopPlayState) {
				mHandler.removeCallbacks(loopPlay); // a tick posted when the banner was attached
				mHandler.postDelayed(loopPlay, 3000);
				loopPlayState = true;
			}
		}
	}

	/**
	 * 轮播图
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {// 运行
			// Each tick moves one page forward and wraps around, so with 3 items page 2 goes to 0.
			// A failed check ends the chain by clearing loopPlayState, which lets showTopViewPager
			// start a new one.
			if (isCurriten && mViewPager != null && toplist != null && !toplist.isEmpty() && toplist.size() > 1) {
				int pageCounts = mViewPager.getCurrentItem();
				if (pageCounts == toplist.size() - 1) {
					mViewPager.setCurrentItem(0);
				} else {
					mViewPager.setCurrentItem(pageCounts + 1);
				}
				mHandler.postDelayed(loopPlay, 3000);
			} else {
				loopPlayState = false;
			}
		}
	};

	public void setTitleVis(boolean isVis) {
		// GONE hides the title row and frees its space.
		if (isVis)
			view_pageroperation_title.setVisibility(View.VISIBLE);
		else
			view_pageroperation_title.setVisibility(View.GONE);
	}

	public void setBannerVis(boolean isVis) {
		if (isVis)
			view_pageroperation_banner.setVisibility(View.VISIBLE);
		else
			view_pageroperation_banner.setVisibility(View.GONE);
	}

	public void setRigthTextStyle() {
		// setFlags replaces all paint flags, so antialiasing, cleared by setting only the
		// underline flag, is turned back on in the next line.
		view_pageroperation_rigth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		view_pageroperation_rigth.getPaint().setAntiAlias(true);// 抗锯齿
	}

	public void setRigthOnClick(OnClickListener onClickListener) {
		view_pageroperation_rigth.setOnClickListener(onClickListener);
	}

	public void setRigthVis(boolean isVis) {
		if (isVis)
			view_pageroperation_rigth.setVisibility(View.VISIBLE);
		else
			view_pageroperation_rigth.setVisibility(View.GONE);
	}

	public void setRigthVisText() {
		// Sets the right-hand text to the sold_out_tip string resource.
		view_pageroperation_rigth.setText(R.string.sold_out_tip);
	}
}
