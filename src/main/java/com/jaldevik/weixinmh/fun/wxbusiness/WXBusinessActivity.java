/*
 * Store-management screen with two swipeable pages, on-sale and off-sale products, switched by two
 * tab buttons. It registers with BaseApplication so other screens can report shelf changes through
 * iLoadRefreshSellOut. Those calls only set flags, and the affected page reloads when its tab is
 * next tapped or, for the on-sale page, when the activity restarts. Closing asks the registered
 * IRefreshWebView to reload if any change was reported.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.inter.ILoadRefreshData;
import com.jaldevik.weixinmh.fun.operation.OperationalViewPagerAdapter;
import com.jaldevik.weixinmh.fun.photochoose.PhotoChooseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微小店商店
 */
public class WXBusinessActivity extends CommonFragmentActivity implements OnClickListener, ILoadRefreshData, IanimImage {

	private WXBusinessView wxBusinessView = null;
	private OperationalViewPagerAdapter operationalViewPagerAdapter = null;
	private List<View> listFragment = null;
	private WXBusinessSellFragment wxBusinessSellFragment = null;
	private WXBusinessOutFragment wxBusinessOutFragment = null;
	/**判断是否添加过商品*/
	private boolean isOutAdd = false;
	/**是否刷新在架*/
	private boolean isSellFalg = false;
	/**是否刷新下架*/
	private boolean isOutFalg = false;
	/**是否刷第一页*/
	private boolean isRefreshData = false;

	@Override
	protected void onCreate (Bundle save) {
		super.onCreate(save);
		wxBusinessView = new WXBusinessView(this, R.layout.activity_wx_business);
		setContentView(wxBusinessView);
		wxBusinessView.setListenr(this);

		// The two pages are plain Views in a list, index 0 on-sale and index 1 off-sale, and the
		// tab handlers rely on that order.
		wxBusinessSellFragment = new WXBusinessSellFragment(this, R.layout.fragment_business_sell);
		wxBusinessOutFragment = new WXBusinessOutFragment(this, R.layout.fragment_business_out);

		listFragment = new ArrayList<View>();
		listFragment.add(wxBusinessSellFragment);
		listFragment.add(wxBusinessOutFragment);

		// The overlay must exist before setButton, because each page receives it together with the
		// opposite tab's button.
		activity_wx_business_framelayout = createAnimLayout();
		wxBusinessSellFragment.setButton(wxBusinessView.activity_wx_business_out, activity_wx_business_framelayout);
		wxBusinessOutFragment.setButton(wxBusinessView.activity_wx_business_sell, activity_wx_business_framelayout);

		operationalViewPagerAdapter = new OperationalViewPagerAdapter(this, listFragment);
		wxBusinessView.activity_wx_business_viewpager.setAdapter(operationalViewPagerAdapter);
		wxBusinessView.activity_wx_business_viewpager.setCurrentItem(0);
		// With two pages, a limit of 2 keeps both alive, so neither is torn down when the other is
		// shown.
		wxBusinessView.activity_wx_business_viewpager.setOffscreenPageLimit(2);
		// Both registrations are cleared in onDestroy, so BaseApplication stops referring to this
		// activity once it is gone.
		BaseApplication.getInstanse().setiLoadRefreshData(this);
		BaseApplication.getInstanse().setiAnimImage(this);
	}

	/**
	 * 添加商品加入动画
	 */
	private FrameLayout activity_wx_business_framelayout = null;

	/**
	 * Adds a transparent, full-size FrameLayout as the last child of the window's decor view, so
	 * it draws over all content and gives the pages a layer for add-product animations.
	 */
	private FrameLayout createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_wx_business_over:
			// Only iLoadRefreshSellOut sets isRefreshData, so the home web view is asked to reload
			// only when a shelf change was reported while this screen was open.
			if (isRefreshData && BaseApplication.getInstanse() != null
					&& BaseApplication.getInstanse().getiRefreshWebView() != null) {
				BaseApplication.getInstanse().getiRefreshWebView().iRefreshWebView();
			}
			finish();
			break;
		case R.id.activity_wx_business_add:
			StartIntent.getStartIntet().setIntent(this, PhotoChooseActivity.class);
			break;
		case R.id.activity_wx_business_sell:
			wxBusinessView.activity_wx_business_viewpager.setCurrentItem(0);
			// A stale on-sale page reloads once; the flag is cleared first so repeated taps don't
			// reload again.
			if (isSellFalg) {
				isSellFalg = false;
				wxBusinessSellFragment.onRefresh();
			}
			wxBusinessView.activity_wx_business_sell.setBackgroundResource(R.drawable.icon_sell_press);
			wxBusinessView.activity_wx_business_out.setBackgroundResource(R.drawable.icon_out_normal);
			break;
		case R.id.activity_wx_business_out:
			wxBusinessView.activity_wx_business_viewpager.setCurrentItem(1);
			// Marks the off-sale page as opened; until then iLoadRefreshSellOut ignores off-sale
			// changes, since this tab fetches data on every tap anyway.
			isOutAdd = true;

			if (isOutFalg) {
				isOutFalg = false;
				wxBusinessOutFragment.onRefresh();
			}
			// getNetData runs on every tap of this tab, in addition to onRefresh when the page was
			// marked stale.
			wxBusinessOutFragment.getNetData();
			wxBusinessView.activity_wx_business_sell.setBackgroundResource(R.drawable.icon_sell_normal);
			wxBusinessView.activity_wx_business_out.setBackgroundResource(R.drawable.icon_out_press);
			break;
		default:
			break;
		}
	}

	@Override
	public void iLoadRefreshData() {
	}

    @Override
    protected void onDestroy() {
        BaseApplication.getInstanse().setiLoadRefreshData(null);
        BaseApplication.getInstanse().setiAnimImage(null);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from PhotoChooseActivity, reloads the on-sale
        // page if it was marked stale in the meantime.
        if (isSellFalg) {
            isSellFalg = false;
            wxBusinessSellFragment.onRefresh();
        }
    }

	/**
	 * 上下架微小店商品刷新
	 * @param isSell 是否上架/ 下架
	 */
	@Override
	public void iLoadRefreshSellOut(boolean isSell) {
		// Example: iLoadRefreshSellOut(false) before the off-sale tab was ever tapped sets only
		// isRefreshData. After a tap, it also sets isOutFalg, so the next off-sale tap calls
		// onRefresh.
		isRefreshData = true;
		if (isSell) {
			//下架
			isSellFalg = true;
		} else {
			if (isOutAdd) {
				//加入过下架商品
				isOutFalg = true;
			}
		}
	}

	
	@Override
	public void setOutShopAnimImageView(Drawable drawable, int[] location) {
	}
}
