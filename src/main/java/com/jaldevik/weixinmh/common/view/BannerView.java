/*
 * Shows a horizontally paged, auto-advancing image carousel with a row of indicator dots along the
 * bottom. loadData pads the list with a copy of the last item in front and the first item at the
 * end. It then builds one ImageView page per entry and one dot per real item. onPageSelected maps
 * padded positions back to real ones, and when scrolling settles onPageScrollStateChanged jumps
 * silently from a padding page to its real twin. A Handler runnable advances one page per cycle;
 * dragging cancels it and each idle state schedules it again.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.BannerBean;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播组件
 */
public class BannerView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;

    /**
     * The same list object that was passed to loadData, with two padding entries added; real items
     * sit at indices 1 to size - 2.
     */
    private List<BannerBean> mBannerBeans;

    /**
     * One ImageView per padded entry, in the same order; the adapter hands these instances out
     * directly as pages.
     */
    private List<View> mViews = new ArrayList<View>();

    private ViewPager vp_banner;

    private LinearLayout ll_indicator;

    private View v_lastView;

    private int mIndicatorPosition;

    /**
     * Index of the shown page in the padded list; onPageSelected sets it within 1..size - 2, and
     * the dot index is this minus one.
     */
    private int mImagePosition;

    private Handler mHandler = new Handler();

    /** 轮询周期 */
    private long mWhellCycle = 3 * 1000;

    private OnClickListener mOnClickListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * The indicator row is added after the pager so it draws on top of it, anchored bottom-centre
     * with a 5dp margin.
     */
    private void init() {
        vp_banner = new ViewPager(mContext);
        // 为容器添加适配器
        vp_banner.setAdapter(mPagerAdapter);
        // 为容器添加页面切换监听器
        vp_banner.addOnPageChangeListener(this);

        int dimenPadding = (int) dpToPx(5);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dimenPadding, dimenPadding, dimenPadding, dimenPadding);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);

        ll_indicator = new LinearLayout(mContext);
        ll_indicator.setLayoutParams(params);

        this.addView(vp_banner);
        this.addView(ll_indicator);
    }

    /**
     * 加载图片
     * 
     * @param bannerBeans 图片Bean集合
     */
    public void loadData(List<BannerBean> bannerBeans) {
        // An empty list leaves the banner unchanged; a null list throws here.
        if (bannerBeans.size() < 1) {
            return;
        }
        this.mBannerBeans = bannerBeans;
        // For real items [A, B, C] the list becomes [C, A, B, C, A], so swiping left from A or
        // right from C lands on a twin page. Despite its name, firstBannerBean holds the last real
        // item.
        BannerBean firstBannerBean = mBannerBeans.get(mBannerBeans.size() - 1);
        BannerBean lastBannerBean = mBannerBeans.get(0);
        // These inserts change the caller's list in place, so bannerBeans below sees the padded
        // size.
        mBannerBeans.add(0, firstBannerBean);
        mBannerBeans.add(mBannerBeans.size(), lastBannerBean);
        initImageView();
        initIndicator();
        mPagerAdapter.notifyDataSetChanged();
        // Keeps every page attached, so the padding pages are ready for the silent jumps.
        vp_banner.setOffscreenPageLimit(mBannerBeans.size());
        vp_banner.setCurrentItem(1);
        // This size includes both padding entries, so the first auto-advance is scheduled here
        // only when there are two or more real items.
        if (bannerBeans.size() > 3) {
			mHandler.postDelayed(runnable, mWhellCycle);
		}		        
    }

    /**
     * 初始化图片组件
     */
    private void initImageView() {

        mViews.clear();

        for (int i = 0; i < mBannerBeans.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderTools.getImageURLLoader(mBannerBeans.get(i).getImageUrl(), imageView);
            imageView.setOnClickListener(this);
            mViews.add(imageView);
        }
    }

    private void initIndicator() {

        ll_indicator.removeAllViews();

        // One dot per real item, leaving out the two padding entries; the first dot starts blue.
        for (int i = 0; i < mBannerBeans.size() - 2; i++) {
            int dimenPadding = (int) dpToPx(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(dimenPadding, 0, dimenPadding, 0);
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.icon_indicator_gray);
            imageView.setLayoutParams(params);
            ll_indicator.addView(imageView);
        }
        mIndicatorPosition = 0;
        v_lastView = ll_indicator.getChildAt(mIndicatorPosition);
        v_lastView.setBackgroundResource(R.drawable.icon_indicator_blue);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * 图片点击接口
     */
    public interface OnClickListener {
        public void onClick(String link, int index);
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            // The index passed on is the padded one, so the first real item reports 1.
            mOnClickListener.onClick(mBannerBeans.get(mImagePosition).getLink(), mImagePosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Padding pages map to their real twins: with [C, A, B, C, A], position 0 gives 3 (C),
        // position 4 gives 1 (A), and other positions stay as they are.
        if (position == 0) {
            this.mImagePosition = mBannerBeans.size() - 2;
        } else if (position == mBannerBeans.size() - 1) {
            this.mImagePosition = 1;
        } else {
            this.mImagePosition = position;
        }
        
        this.mIndicatorPosition = mImagePosition - 1;

        changeIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // Once a scroll settles on a padding page, this swaps to its real twin without
            // animation, then schedules the next auto-advance a full cycle later.
            vp_banner.setCurrentItem(mImagePosition, false);
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, mWhellCycle);
            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
        	// Stops auto-advance while the user drags; the next idle state schedules it again.
        	mHandler.removeCallbacks(runnable);
            break;
        default:
            break;
        }
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from
            // mViews after loadData.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }
    };

    private float dpToPx(float value) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
        return px;
    }
    
    private final Runnable runnable = new Runnable() {
    	public void run() {
    		// Moves one page forward with animation; it does not reschedule itself, the idle state
    		// that follows the scroll does.
    		vp_banner.setCurrentItem(mImagePosition + 1, true);
    	}
    };
    
    private void changeIndicator() {

        if (v_lastView != null) {
            v_lastView.setBackgroundResource(R.drawable.icon_indicator_gray);
        }

        // Needs mIndicatorPosition within 0..dotCount - 1, which onPageSelected gives by
        // subtracting one from the real index.
        v_lastView = ll_indicator.getChildAt(mIndicatorPosition);
        v_lastView.setBackgroundResource(R.drawable.icon_indicator_blue);

    }
}
