/*
 * Shows five article pages in a ViewPager, with a row of tab labels and a sliding cursor image
 * under them. Each page view gets this fragment as its refresh callback and starts loading its
 * data as soon as it is built. The tab click handler, the pager listener and moveCursor keep the
 * highlighted tab, the cursor position and currIndex in step. Pages report an article through
 * irefreshView, which acts only on the first non-empty report. It looks the title up through
 * DBRunDao and tells the application's tab callback whether the article is new. Unless
 * MainActivity.isNew is set, it also switches to the matching page.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.CaseOperationView;
import com.jaldevik.weixinmh.fun.operation.CourseOperationView;
import com.jaldevik.weixinmh.fun.operation.IRefreshChageView;
import com.jaldevik.weixinmh.fun.operation.OperationalViewPagerAdapter;
import com.jaldevik.weixinmh.fun.operation.PolicyOperationView;
import com.jaldevik.weixinmh.fun.operation.RecommendView;
import com.jaldevik.weixinmh.fun.operation.ToolsOperationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运营宝典（主界面第二个标签）：OperateBookActivity 的 Fragment 形式，五页（推荐/教程/技巧/案例/政策）
 */
public class OperateBookFragment extends BaseWMHFragment implements IRefreshChageView {
	private View fragment;
	private Context context;
	private TextView mentality_text, tools_text, case_text, policy_text, recommend_text;
	private TextView[] tabs;
	private ImageView operational_cursor;
	private ViewPager operational_case;
	/** 游标一格的宽度 */
	private int one;
	/**
	 * Left margin that centres the cursor image inside the first tab's fifth of the screen width.
	 */
	private int offset;
	/**
	 * The page the cursor currently sits under; moveCursor animates from it.
	 */
	private int currIndex = 0;
	/** 只处理第一次非空的刷新通知 */
	private boolean isChagefalg = true;
	private DBRunDao dbRunDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		fragment = inflater.inflate(R.layout.activity_operate_book, container, false);
		context = getActivity();
		dbRunDao = new DBRunDao();
		initViews();
		return fragment;
	}

	private void initViews() {
		// 标签页的标题栏由主界面给出，布局自带的标题栏（ll_back 所在的一栏）不显示
		View back = fragment.findViewById(R.id.ll_back);
		if (back != null) {
			((View) back.getParent()).setVisibility(View.GONE);
		}
		mentality_text = (TextView) fragment.findViewById(R.id.mentality_text);
		tools_text = (TextView) fragment.findViewById(R.id.tools_text);
		case_text = (TextView) fragment.findViewById(R.id.case_text);
		policy_text = (TextView) fragment.findViewById(R.id.policy_text);
		recommend_text = (TextView) fragment.findViewById(R.id.recommend_text);
		// 与页面的顺序一致
		tabs = new TextView[] {recommend_text, mentality_text, tools_text, case_text, policy_text};
		operational_cursor = (ImageView) fragment.findViewById(R.id.operational_cursor);
		initImageView();
		operational_case = (ViewPager) fragment.findViewById(R.id.new_opertional_fragment_pager);
		// With a limit of 4, all five pages stay alive, so swiping never rebuilds a page or drops
		// the data it loaded.
		operational_case.setOffscreenPageLimit(4);
		RecommendView recommendView = new RecommendView(context, R.layout.operational_case, this);
		CourseOperationView mentalityview = new CourseOperationView(context, R.layout.operation_course, this);
		ToolsOperationView toolsView = new ToolsOperationView(context, R.layout.operational_case, this);
		CaseOperationView caseOperationView = new CaseOperationView(context, R.layout.operational_case, this);
		PolicyOperationView policyView = new PolicyOperationView(context, R.layout.operational_case, this);
		List<View> arrayList = new ArrayList<View>();
		arrayList.add(recommendView);
		arrayList.add(mentalityview);
		arrayList.add(toolsView);
		arrayList.add(caseOperationView);
		arrayList.add(policyView);
		operational_case.setAdapter(new OperationalViewPagerAdapter(context, arrayList));
		// Every page starts its own load right away, not when it is first shown.
		recommendView.getNetData();
		mentalityview.getNetData();
		toolsView.getNetData();
		caseOperationView.getNetData();
		policyView.getNetData();
		operational_case.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				moveCursor(position);
			}
		});
		for (TextView tab : tabs) {
			// Tab clicks come back to onClick, which maps the clicked view to its index.
			tab.setOnClickListener(this);
		}
		// Page 0 starts highlighted; the cursor was already placed under it by initImageView.
		setChageTextViewColor(0);
	}

	private void initImageView() {
		// Example: screen 1080 px and cursor image 60 px give tabs 216 px wide, offset (216 - 60)
		// / 2 = 78, and one = 78 * 2 + 60 = 216, which equals the tab width. Integer division can
		// lose a pixel.
		int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cursor).getWidth();
		int screenW = getResources().getDisplayMetrics().widthPixels;
		offset = (screenW / 5 - bmpW) / 2;
		one = offset * 2 + bmpW;
		Matrix matrix = new Matrix();
		// Only the image matrix places the cursor under the first tab; later moves are animations
		// measured from that spot.
		matrix.postTranslate(offset, 0);
		operational_cursor.setImageMatrix(matrix);
	}

	/** 游标从当前页滑到 position 页，并改标签颜色 */
	private void moveCursor(int position) {
		setChageTextViewColor(position);
		if (position != currIndex) {
			// Example: moving from page 1 to page 3 with one = 216 slides the image from x 216 to
			// x 648. setFillAfter keeps it there after the 300 ms, because the view itself does
			// not move.
			Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			operational_cursor.startAnimation(animation);
		}
		// Recorded after the animation starts, so the next animation begins where this one ends.
		currIndex = position;
	}

	@Override
	public void onClick(View v) {
		// Views that are not tabs fall through and are ignored.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				// The page listener moves the cursor; the colours are also set here directly.
				operational_case.setCurrentItem(i);
				setChageTextViewColor(i);
				return;
			}
		}
	}

	/** 选中的标签 16sp 蓝色，其余 14sp 黑色 */
	private void setChageTextViewColor(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// An index outside 0 to 4 leaves every tab black at 14sp.
			tabs[i].setTextColor(context.getResources().getColor(i == index ? R.color.color_18b4ed : R.color.color_000000));
			tabs[i].setTextSize(i == index ? 16.0f : 14.0f);
		}
	}

	/**
	 * 页面报来的文章分类：已读过的回到推荐页并报 false，否则报 true 并跳到该分类的页
	 */
	@Override
	public void irefreshView(Map<String, String> map) {
		// After the first accepted report, isChagefalg stays false for the fragment's lifetime, so
		// later reports are ignored.
		if (map == null || map.isEmpty() || !isChagefalg) {
			return;
		}
		isChagefalg = false;
		// A title already present in DBRunDao counts as seen: the view returns to the recommend
		// page and the callback receives false.
		List<Map<String, String>> list = dbRunDao.getlist("name", map.get("name"));
		if (list != null && !list.isEmpty()) {
			chageView(0);
			if (BaseApplication.getInstanse().getiRefreshTab() != null)
				BaseApplication.getInstanse().getiRefreshTab().iRefreshOperationl(false, map.get("name"));
			return;
		}
		if (BaseApplication.getInstanse().getiRefreshTab() != null)
			BaseApplication.getInstanse().getiRefreshTab().iRefreshOperationl(true, map.get("name"));
		// The type label picks the page. An unknown type leaves the page unchanged, although the
		// callback has already been told true.
		String type = map.get("type");
		if ("推荐".equals(type)) {
			chageView(0);
		} else if ("教程".equals(type)) {
			chageView(1);
		} else if ("技巧".equals(type)) {
			chageView(2);
		} else if ("案例分析".equals(type)) {
			chageView(3);
		} else if ("政策公告".equals(type)) {
			chageView(4);
		}
	}

	private void chageView(int currentItem) {
		// No page switch happens while MainActivity.isNew is true.
		if (!MainActivity.isNew) {
			operational_case.setCurrentItem(currentItem);
			setChageTextViewColor(currentItem);
		}
	}
}
