/*
 * Shows the promotion order hall as a two-page pager, one page per list type, and loads each
 * page's data lazily. onCreate builds both pages with their type codes and puts them into the
 * pager. Swipes and tab clicks both go through showPage, which recolours the tabs and fetches a
 * page's data only the first time that page is shown. The loaded array is the shared state that
 * keeps that fetch to once per page. The search row opens a separate search screen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.logic.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广订单大厅：可接的订单 / 已成交的订单两页，顶部搜索
 */
public class ExtensionListAllActivity extends CommonBaseWXMHActivity {
	/** 两页的类型（接口 getSpreadList 的 type） */
	static final String TYPE_VALID = "1", TYPE_BARGAIN = "2";

	private ExtensionListAllPagerView listAllView;
	/**
	 * Index in this list equals the pager position and the index into loaded, so the add order
	 * below fixes page 0 as TYPE_VALID and page 1 as TYPE_BARGAIN.
	 */
	private final List<ExtensionAllPagerView> pages = new ArrayList<ExtensionAllPagerView>();
	/** 已加载过的页 */
	private final boolean[] loaded = new boolean[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAllView = new ExtensionListAllPagerView(this, R.layout.activity_extension_list_all);
		setContentView(listAllView);
		listAllView.setListenr(this);
		pages.add(new ExtensionAllPagerView(this, R.layout.operational_case, TYPE_VALID));
		pages.add(new ExtensionAllPagerView(this, R.layout.operational_case, TYPE_BARGAIN));
		// The pages are copied into a List<View> because the adapter takes plain views.
		List<View> views = new ArrayList<View>(pages);
		listAllView.operational_case.setAdapter(new ViewPagerAdapter(views));
		listAllView.operational_case.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		showPage(0);
	}

	/** 标签变色，页第一次显示时加载 */
	private void showPage(int position) {
		listAllView.setChageTextViewColor(position);
		if (!loaded[position]) {
			loaded[position] = true;
			pages.get(position).getNetData();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_orderreceive_now:
			listAllView.operational_case.setCurrentItem(0);
			// Calling showPage here means a tap on the tab that is already current still recolours
			// the tabs; a repeated call fetches nothing because the loaded flag is already set.
			showPage(0);
			break;
		case R.id.activity_orderreceive_history:
			listAllView.operational_case.setCurrentItem(1);
			showPage(1);
			break;
		case R.id.orderreceive_search_linearlayout:
			StartIntent.getStartIntet().setIntent(this, ExtensionListAllsearchActivity.class);
			break;
		default:
			break;
		}
	}
}
