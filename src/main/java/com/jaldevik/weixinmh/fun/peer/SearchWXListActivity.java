/*
 * Shows one page of official-account search results for the chosen industry and area filter, with
 * a filter screen and a follow button on each row. Every resume that isRefresh allows and every
 * confirmed filter result runs gzhSearch, which always asks for page 1, and loadData replaces the
 * whole data list behind notFollowedAdapter. A successful follow runs the same search again so the
 * list is reloaded. The keyword field starts empty and nothing here changes it, so searches vary
 * only by industry and area.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.FiltrateAreaBean;
import com.jaldevik.weixinmh.common.bean.FiltrateIndustryBean;
import com.jaldevik.weixinmh.common.bean.PeerNotFollowedBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.WXSaerchBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.PeerParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @see   搜索微信/同行公众号
 */
public class SearchWXListActivity extends CommonBaseWXMHActivity {
	
	// 列表页
	private ListView lvSearchList;
	private List<PeerNotFollowedBean> data;	// 数据 
	private NotFollowedAdapter notFollowedAdapter;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Starting as empty strings means a search run before any filter is picked sends empty values
	 * rather than null.
	 */
	private String keyword = "";	// 搜索关键字
	private String industry = "";	// 行业ID
	private String area = "";	// 地区ID
	
	private TextView tvCondition;
	
	// onResume 时是否刷新
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sear_list);

		loadingDialog.show();
	}

	@Override
	public void initView() {
		lvSearchList = (ListView) findViewById(R.id.lv_search_list);
		
		data = new ArrayList<PeerNotFollowedBean>();
		
		notFollowedAdapter = new NotFollowedAdapter(thisActivity, data, this);
		lvSearchList.setAdapter(notFollowedAdapter);
		
		findViewById(R.id.tv_filtrate).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		
		tvCondition = (TextView) findViewById(R.id.tv_condition);
		loadingDialog = new LoadingDialog(
				thisActivity, getString(R.string.loading));
		// Starting true lets the first onResume load the list; the filter flow sets it false to
		// skip one resume search.
		isRefresh = true;
	}
	
	@Override
	protected void onResume() {
		if(isRefresh) {
			// Every resume searches with the stored industry, area and keyword filter fields.
			gzhSearch(industry, area, keyword);
		}
		isRefresh = true;
		super.onResume();
	}

	/**
	 * @see  公众号搜索
	 *        行业       地区ID     关键词
	 */
	private void gzhSearch(final String trade, final String area, final String keyword) {
		StringRequest request = new StringRequest(responseListener(
				0),		// 成功
				requestErrorListener()) {		// 失败
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 请求参数
				return new PeerParam(thisActivity).gzhSearch(trade, area, keyword, 1);
			}
		};
		requestManager.post(false, TAG, request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:	// 取消
			finish();
			break;
		case R.id.tv_filtrate:	// 筛选
			// Prevents onResume from searching again after the filter screen; onActivityResult
			// does the search when a filter is confirmed.
			isRefresh = false;
			startActivityForResult(new Intent(thisActivity, FiltrateActivity.class), 
					2000);
			break;
		case R.id.tv_follow:	// 关注
			// 判断是否登录
			if(StartIntent.startActivityOfLogin(SearchWXListActivity.this)) {
				// The row's follow button carries the account ID as its tag.
				follow((String) v.getTag());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @see  关注
	 */
	private void follow(final String ID) {
		// The shared responseListener dismisses this dialog on success and requestErrorListener on
		// failure.
		loadingDialog.show();
		
		StringRequest request = new StringRequest(responseListener(
				1), 
				requestErrorListener()) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 请求参数
				return new PeerParam(SearchWXListActivity.this).attention(ID);
			}
		};
		requestManager.post(false, TAG, request);
	}
	
	/**
	 * 失败时关闭加载框
	 */
	private Response.ErrorListener requestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		};
	}
	
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				// Dismissed for every action, covering both the search and the follow request.
				loadingDialog.dismiss();
				
				switch (actionID) {
				case 0:	// 公众号搜索
					loadData(response);
					break;
				// A successful follow reloads the list with the current filter instead of changing
				// the tapped button in place.
				case 1:	// 关注
					ResultBean resultBean = DataParse.getInstance()
							.actionDataParse(response);
					
					if(resultBean == null || !resultBean.isSuccess()) {
						ShowToast.showTipOfResult(SearchWXListActivity.this, resultBean);
					} else {
						gzhSearch(industry, area, keyword);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 列表页数据 返回 
	 */
	private void loadData(String response) {
		ResultBean resultBean = DataParse.getInstance().getDataInfoParse(
				response, WXSaerchBean.class);
		
		if(resultBean == null ||
				!resultBean.isSuccess() ||
				resultBean.getObject() == null) {
			// 数据解析失败
			ShowToast.showTipOfResult(thisActivity, resultBean);
			
			return;
		}
		
		WXSaerchBean wxSaerchBean = (WXSaerchBean) resultBean.getObject();
		List<PeerNotFollowedBean> tempData = wxSaerchBean.getRecommendFollowList();
		
		// Each result replaces the whole list; a null list from the server leaves it empty.
		data.clear();
		if(tempData != null) {
			data.addAll(tempData);
		}
		notFollowedAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 返回回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 10000 is the only result code that applies a filter; anything else keeps the old filter
		// and runs no search.
		if(resultCode != 10000) {
			return;
		}
		
		// 条件
		StringBuffer sbCondition;
		// ID
		StringBuffer sbTemp;
		
		// Names are joined with a full-width comma for the label and IDs with "|" for the request,
		// e.g. areas X (ID 5) and Y (ID 9) give "X，Y，" and "5|9|" before trimming.
		sbCondition = new StringBuffer();
		// 行业
		List<FiltrateIndustryBean> filtrateIndustryBeans = 
				(List<FiltrateIndustryBean>) 
					data.getSerializableExtra("filtrateIndustryBeans");
		if(filtrateIndustryBeans != null && !filtrateIndustryBeans.isEmpty()) {
			sbTemp = new StringBuffer();
			for (FiltrateIndustryBean filtrateIndustryBean : filtrateIndustryBeans) {
				sbCondition.append(filtrateIndustryBean.getIndustry());
				sbCondition.append("，");
				
				sbTemp.append(filtrateIndustryBean.getIndustryID());
				sbTemp.append("|");
			}
			industry = sbTemp.toString();
		} else {
			industry = "";
		}
		
		// 地区
		List<FiltrateAreaBean> filtrateAreaBeans = 
				(List<FiltrateAreaBean>) 
					data.getSerializableExtra("filtrateAreaBeans");
		if(filtrateAreaBeans != null && !filtrateAreaBeans.isEmpty()) {
			sbTemp = new StringBuffer();
			for (FiltrateAreaBean filtrateAreaBean : filtrateAreaBeans) {
				sbCondition.append(filtrateAreaBean.getArea());
				sbCondition.append("，");
				
				sbTemp.append(filtrateAreaBean.getAreaID());
				sbTemp.append("|");
			}
			area = sbTemp.toString();
		} else {
			area = "";
		}
		String strCondition = sbCondition.toString();	// 条件
		// Each trailing separator left by the loops is removed, so "5|9|" becomes "5|9".
		if(!TextUtils.isEmpty(strCondition) && strCondition.endsWith("，")) {
			strCondition = strCondition.substring(0, strCondition.length() - 1);
		}
		if(!TextUtils.isEmpty(industry) && industry.endsWith("|")) {
			industry = industry.substring(0, industry.length() - 1);
		}
		if(!TextUtils.isEmpty(area) && area.endsWith("|")) {
			area = area.substring(0, area.length() - 1);
		}
		// With no industry or area picked, strCondition is empty and the label shows only the
		// prefix.
		tvCondition.setText("条件：" + strCondition);
		
		// keyword is still its initial empty string here, so only the new industry and area shape
		// the search.
		gzhSearch(industry, area, keyword);
	}
}
