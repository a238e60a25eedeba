/*
 * Shows the industry and area filter lists for a search, with one checkbox per row, and hands the
 * chosen items back to the caller. onCreate sets the layout and posts a request whose params come
 * from PeerParam.getTradeAreaList(). The response listener parses a FiltrateBean and builds one
 * adapter per list, seeding each with the selections the caller passed as intent extras. Until a
 * successful response arrives both adapters are null, so reset does nothing and confirm returns
 * the caller's own lists unchanged. Confirm sets result code 10000 with both selections and
 * finishes.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.FiltrateAreaBean;
import com.jaldevik.weixinmh.common.bean.FiltrateBean;
import com.jaldevik.weixinmh.common.bean.FiltrateIndustryBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.http.param.PeerParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选
 */
public class FiltrateActivity extends CommonBaseWXMHActivity {

	/**
	 * Serialized extras from the caller, read in initView. They seed each adapter's checkedItem so
	 * earlier choices show as checked.
	 */
	private List<FiltrateIndustryBean> filtrateIndustryBeans;
	private List<FiltrateAreaBean> filtrateAreaBeans;

	/**
	 * Rows of checkboxes for each list. onClick sets their isAll flag and calls filtrateLayout()
	 * to lay them out again, and each adapter keeps a reference so it can re-lay out after
	 * changing checks.
	 */
	private LinearLayoutForListView lvIndustry;
	private LinearLayoutForListView lvArea;
	// 行业
	private TextView tvIndustry;
	// 地区
	private TextView tvArea;
	// 重置
	private Button btnReset;
	// 确定
	private Button btnConfirm;

	// 是否显示所有行业
	boolean isAllForIndustry;
	// 是否显示所有地区
	boolean isAllForArea;
	// 行业列表的适配器
	private FiltrateIndustryAdapter filtrateIndustryAdapter;
	// 地区列表适配器
	private FiltrateAreaAdapter filtrateAreaAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtrate);
		getData();
	}

	@Override
	public void initView() {

		lvIndustry = (LinearLayoutForListView) findViewById(R.id.lv_industry);
		lvArea = (LinearLayoutForListView) findViewById(R.id.lv_area);

		tvIndustry = (TextView) findViewById(R.id.tv_industry_all);
		tvIndustry.setOnClickListener(this);
		tvArea = (TextView) findViewById(R.id.tv_area_all);
		tvArea.setOnClickListener(this);

		btnReset = (Button) findViewById(R.id.btn_reset);
		btnReset.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		filtrateIndustryBeans = (List<FiltrateIndustryBean>) getIntent()
				.getSerializableExtra("filtrateIndustryBeans");
		filtrateAreaBeans = (List<FiltrateAreaBean>) getIntent()
				.getSerializableExtra("filtrateAreaBeans");
	}

	/**
	 * The anonymous StringRequest overrides getParams, so the POST body is the map built by
	 * PeerParam. Responses go to responseListener(0) and failures to errorListener(false).
	 */
	private void getData() {
		requestManager.post(false, TAG, new StringRequest(
				responseListener(0),
				errorListener(false)) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return new PeerParam(thisActivity).getTradeAreaList();
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 行业
		case R.id.tv_industry_all:
			// Both flags start false as field defaults. Flipping the flag and copying it into
			// lvIndustry keeps the label, the arrow and the list layout in step.
			isAllForIndustry = !isAllForIndustry;
			if (isAllForIndustry) {
				tvIndustry.setText("收起");
				tvIndustry.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.btn_arrow_up, 0);
			} else {
				tvIndustry.setText("展开");
				tvIndustry.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.btn_arrow_down, 0);
			}

			lvIndustry.isAll = isAllForIndustry;
			lvIndustry.filtrateLayout();
			break;
		// 地区
		case R.id.tv_area_all:
			// Same toggle as for industry, tracked by its own flag so each list expands or
			// collapses independently.
			isAllForArea = !isAllForArea;
			if (isAllForArea) {
				tvArea.setText("收起");
				tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.btn_arrow_up, 0);
			} else {
				tvArea.setText("展开");
				tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.btn_arrow_down, 0);
			}
			lvArea.isAll = isAllForArea;
			lvArea.filtrateLayout();
			break;
		// 重置
		case R.id.btn_reset:
			// A fresh array is all false and sized to the current item count, so every box reads
			// unchecked once the list lays out again.
			if (filtrateAreaAdapter != null) {
				filtrateAreaAdapter.checks = new boolean[filtrateAreaAdapter
						.getCount()];
				lvArea.filtrateLayout();
			}

			if (filtrateIndustryAdapter != null) {
				filtrateIndustryAdapter.checks = new boolean[filtrateIndustryAdapter
						.getCount()];
				lvIndustry.filtrateLayout();
				// checkedItem gets a new empty list instead of being cleared, so the list object
				// the caller passed in keeps its contents.
				filtrateIndustryAdapter.checkedItem = new ArrayList<FiltrateIndustryBean>();
			}
			if (filtrateAreaAdapter != null) {
				filtrateAreaAdapter.checkedItem = new ArrayList<FiltrateAreaBean>();
			}
			break;
		// 确定
		case R.id.btn_confirm:
			// Each extra is the adapter's live checkedItem, or the caller's own list when the
			// adapter was never built. The cast only satisfies putExtra's Serializable parameter.
			Intent intent = new Intent(thisActivity, SearchWXListActivity.class);
			intent.putExtra("filtrateIndustryBeans",
					(Serializable) (filtrateIndustryAdapter != null ? filtrateIndustryAdapter.checkedItem : filtrateIndustryBeans));
			intent.putExtra("filtrateAreaBeans",
					(Serializable) (filtrateAreaAdapter != null ? filtrateAreaAdapter.checkedItem : filtrateAreaBeans));
			// 10000 is the result code the caller receives together with this intent.
			setResult(10000, intent);
			finish();
			break;
		}

	}

	@Override
	public Response.Listener<String> responseListener(final int tag) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean resultBean = DataParse.getInstance().getDataInfoParse(
						response, FiltrateBean.class);
				// A null, unsuccessful or object-less result leaves both adapters unbuilt and
				// shows a tip derived from resultBean, which may itself be null here.
				if (resultBean != null && resultBean.isSuccess()
						&& resultBean.getObject()!= null) {
					FiltrateBean bean = (FiltrateBean) resultBean.getObject();
					// The caller's earlier picks go in as checkedItem. The adapter keeps that same
					// list object and rebuilds it in place as boxes change, so confirm returns it
					// with updated contents.
					filtrateAreaAdapter = new FiltrateAreaAdapter(
							thisActivity, bean.getAreaList(), lvArea,
							filtrateAreaBeans);
					lvArea.setFiltrateAdapter(filtrateAreaAdapter);
					filtrateIndustryAdapter = new FiltrateIndustryAdapter(
							thisActivity, bean.getTradeList(), lvIndustry,
							filtrateIndustryBeans);
					lvIndustry.setFiltrateAdapter(filtrateIndustryAdapter);
				} else {
					ShowToast.showTipOfResult(thisActivity, resultBean);
				}

			}
		};
	}

}
