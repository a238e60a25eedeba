/*
 * Keeps a title TextView and a row of dot views in step with the top banner pager. The constructor
 * shows the first entry's keyName value. Each page selection shows that page's value, turns the
 * previously marked dot back to ic_feature_point and marks the new one with ic_point_post.
 * historyPosition remembers which dot is marked between calls.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

import java.util.List;
import java.util.Map;

/**
 * OperationViewPager的滑动监听
 */
public class OperaTionPointChangeListener implements ViewPager.OnPageChangeListener {
	private TextView mArticleTitle;
	private List<View> mViewList;
	private String keyName;
	private List<Map<String, String>> topList;
	/**
	 * Index of the dot last marked; it starts at 0, the first page.
	 */
	private int historyPosition = 0;

	public OperaTionPointChangeListener(List<Map<String, String>> topList,
			TextView mArticleTitle, List<View> mViewList, String keyName) {
		this.topList = topList;
		this.mArticleTitle = mArticleTitle;
		this.mViewList = mViewList;
		this.keyName = keyName;
		if (this.topList != null && !this.topList.isEmpty()
				&& this.mArticleTitle != null) {
			mArticleTitle.setText(this.topList.get(0).get(this.keyName));
		}
	}

	public void onPageSelected(int position) {
		// With one entry or fewer, nothing is updated; the dots also need at least two views
		// before they change.
		if (topList != null && !topList.isEmpty() && topList.size() > 1
				&& position <= topList.size()) {
			if (mArticleTitle != null) {
				mArticleTitle.setText(topList.get(position).get(keyName));
			}
			if (mViewList != null && !mViewList.isEmpty()
					&& mViewList.size() > 1 && mViewList.size() >= historyPosition) {
				mViewList.get(historyPosition).setBackgroundResource(
						R.drawable.ic_feature_point);
				mViewList.get(position).setBackgroundResource(
						R.drawable.ic_point_post);
				historyPosition = position;
			}
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageScrollStateChanged(int state) {

	}

	public List<View> getmViewList() {
		return mViewList;
	}

	public void setmViewList(List<View> mViewList) {
		this.mViewList = mViewList;
	}

	public TextView getmArticleTitle() {
		return mArticleTitle;
	}

	public void setmArticleTitle(TextView mArticleTitle) {
		this.mArticleTitle = mArticleTitle;
	}
}
