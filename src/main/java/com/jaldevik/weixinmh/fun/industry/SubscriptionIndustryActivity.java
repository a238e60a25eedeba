/*
 * Edits the user's subscribed industries in two grids: a draggable grid of chosen items (at most
 * 6) and a grid of unchosen ones. onCreate sends request 0, and loadData fills both adapters,
 * dropping chosen items from the full list and recording the chosen ids. A tap moves an item
 * between the grids, and a long press starts drag editing. Every back path calls save, which
 * finishes at once when nothing changed or nothing is chosen; otherwise it sends request 1 and, on
 * success, finishes with result 1002.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SubscriptionIndustryBean;
import com.jaldevik.weixinmh.common.bean.SubscriptionIndustrySubBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ChoicenessParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.dragview.DynamicGridView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SubscriptionIndustryActivity extends CommonBaseWXMHActivity
		implements AdapterView.OnItemLongClickListener {

	private CheeseDynamicAdapter cheeseDynamicAdapter;

	private DynamicGridView gridView;
	private GridView gvNoneSelect;

	private LoadingDialog loadingDialog;

	/**
	 * Chosen ids as first loaded, compared in save to detect a change; null when the server
	 * returned none.
	 */
	private JSONArray lastSelectedData;

	private CheeseDynamicAdapter noneSelectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_industry);
		getData();
	}

	@Override
	public void initView() {
		pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
		setBackTitleContent(R.string.back).setOnClickListener(this);
		setVisBack(true).setOnClickListener(this);
		setTitleContent(R.string.select_industy);
		((TextView) findViewById(R.id.tv_tip)).append(TextUtil
				.changePortionColor(getString(R.string.choose_industy2), 4, 5,
						getResources().getColor(R.color.c_red)));
		gvNoneSelect = (GridView) findViewById(R.id.gv_none_select);
		gridView = (DynamicGridView) findViewById(R.id.dgv_industy_chosen);
		gridView.setOnItemLongClickListener(this);
		// Both grids share onItemClick, which tells them apart by the parent's id.
		gvNoneSelect.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			save();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		save();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		gridView.startEditMode(position);
		// Returning true consumes the long press, so no click is delivered for the same touch.
		return true;
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				switch (actionID) {
				case 0:
					setVisProgressBar(false);
					loadData(response);
					break;
				case 1:
					// save shows this dialog before sending request 1, so it is non-null here.
					loadingDialog.dismiss();
					ResultBean resultBean = DataParse.getInstance()
							.actionDataParse(response);
					if (resultBean == null || !resultBean.isSuccess()) {
						ShowToast.showTipOfResult(thisActivity, resultBean);
					} else {
						setResult(1002);
						finish();
					}
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubscriptionIndustrySubBean item = (SubscriptionIndustrySubBean) parent
				.getItemAtPosition(position);

		switch (parent.getId()) {
		case R.id.dgv_industy_chosen:
			// Items with id 0 are never moved in either direction.
			if (item.getId() == 0) {
				return;
			}

			// The same bean object is moved: added to the other grid, then removed from this one.
			noneSelectAdapter.add(item);
			cheeseDynamicAdapter.remove(item);
			break;
		case R.id.gv_none_select:
			// Caps the chosen grid at 6 items; taps beyond that are ignored.
			if (cheeseDynamicAdapter.getCount() == 6 || item.getId() == 0) {
				return;
			}

			cheeseDynamicAdapter.add(item);
			noneSelectAdapter.remove(item);
			break;
		}
	}

	private void ShowDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(thisActivity,
					getString(R.string.saving));
		}
		loadingDialog.show();
	}

	private void getData() {
		setVisProgressBar(true);
		requestManager.post(false, TAG, new StringRequest(responseListener(0),
				errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ChoicenessParam(thisActivity)
						.getUserSubscribeTradeList();
			}
		});
	}

	/**
	 * Builds a JSON array of item ids in list order, for example ids 3 and 7 give [3,7]. It
	 * returns null for a null or empty list, which save treats as nothing to send.
	 */
	private JSONArray getEidtParam(List<?> items) {
		if (items == null || items.isEmpty()) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();
		for (SubscriptionIndustrySubBean t : (List<SubscriptionIndustrySubBean>) items) {
			jsonArray.put(t.getId());
		}

		return jsonArray;
	}

	private void loadData(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		ResultBean resultBean = DataParse.getInstance().getDataInfoParse(json,
				SubscriptionIndustryBean.class);
		if (resultBean == null || !resultBean.isSuccess()
				|| resultBean.getObject() == null) {
			return;
		}
		SubscriptionIndustryBean industryBean = (SubscriptionIndustryBean) resultBean
				.getObject();
		List<SubscriptionIndustrySubBean> selectArr = industryBean
				.getSelectArr();
		lastSelectedData = getEidtParam(selectArr);
		cheeseDynamicAdapter = new CheeseDynamicAdapter(thisActivity,
				selectArr, 4);
		gridView.setAdapter(cheeseDynamicAdapter);
		List<SubscriptionIndustrySubBean> fullArr = industryBean.getFullArr();
		// Matching uses the beans' equals, so the unchosen grid only shows items not already
		// chosen.
		for (SubscriptionIndustrySubBean t : selectArr) {
			if (fullArr.contains(t)) {
				fullArr.remove(t);
			}
		}

		noneSelectAdapter = new CheeseDynamicAdapter(thisActivity, fullArr, 4);
		gvNoneSelect.setAdapter(noneSelectAdapter);
	}

	private void save() {
		// A null adapter means the load never finished, so the screen closes without saving.
		if (cheeseDynamicAdapter == null) {
			finish();
			return;
		}
		// When nothing was loaded, String.valueOf(null) is "null", which never equals an array
		// string, so any non-empty choice is sent.
		final JSONArray jsonArray = getEidtParam(cheeseDynamicAdapter
				.getItems());
		// JSONArray has no content equals, so compare the serialized form
		if (jsonArray == null
				|| jsonArray.toString().equals(String.valueOf(lastSelectedData))) {
			finish();
			return;
		}
		// Shown before the request so the success or failure branch of action 1 can dismiss it.
		ShowDialog();
		requestManager.post(false, TAG, new StringRequest(responseListener(1),
				errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ChoicenessParam(thisActivity)
						.editUserSubscribeTradeList(jsonArray);
			}
		});
	}
}
