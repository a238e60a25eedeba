/*
 * Shows operation details as pages of OperationDetailFrament in a ViewPager. onCreate builds the
 * first page from the serialized "map" intent extra, passing its _id, the sub id taken from
 * weburl, weburl itself and showApplyBtn. Fragments call back through IOperationDetail:
 * addOperation appends a page and moves to it, and removeOperation closes the activity.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.logic.adapter.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运营详情activity
 */
public class OperationDetailActivity extends CommonFragmentActivity implements
		IOperationDetail, View.OnTouchListener {
	private CommonFragmentAdapter commonFragmentAdapter;
	private List<Fragment> list;
	private OperationDetailView operationDetailView;
	private Map<String, String> map;
	private String id;
	private String itemID;
	/**
	 * Index of the newest page. The first page is 0, so each added page increments it before
	 * setCurrentItem.
	 */
	private int count = 0;

	private OperationDetailFrament operationDetailFragment;

	@SuppressWarnings("unchecked")
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operationDetailView = new OperationDetailView(
				OperationDetailActivity.this, R.layout.activity_operationdetail);
		setContentView(operationDetailView);
		operationDetailView.setListenr(this);
		// Because onTouch returns true, the pager's own touch handling is skipped and swipes don't
		// turn pages; pages change only through addOperation.
		operationDetailView.activity_operation_viewpager.setOnTouchListener(this);
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		// Without a non-empty map, no list or adapter is created, and addOperation depends on
		// both.
		if (map != null && !map.isEmpty()) {
			id = OperationalLogic.getSubId(map.get("weburl"));
			list = new ArrayList<Fragment>();
			itemID = map.get("_id");
			operationDetailFragment = OperationDetailFrament.newInstance(
					itemID, id, map.get("weburl"), map.get("showApplyBtn"));
			operationDetailFragment.setiOperationDetail(this);
			list.add(operationDetailFragment);
			commonFragmentAdapter = new CommonFragmentAdapter(
					getSupportFragmentManager(), list);
			operationDetailView.activity_operation_viewpager
					.setAdapter(commonFragmentAdapter);
		}
	}

	@Override
	public void removeOperation(OperationDetailFrament operationDetailFrament) {
		finish();
	}

	@Override
	public void addOperation(String uid, String url, String showApplyBtn) {
		count++;
		OperationDetailFrament frament = OperationDetailFrament.newInstance(
				itemID, uid, url, showApplyBtn);
		frament.setiOperationDetail(this);
		// Appends to the same list the adapter was built with, then hands it back through
		// setFragments.
		list.add(frament);
		commonFragmentAdapter.setFragments(list);
		operationDetailView.activity_operation_viewpager.setCurrentItem(count);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
