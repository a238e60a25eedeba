/*
 * Searches official accounts by keyword plus optional industry and area filters, shows the matches
 * in a pull-to-load list, and lets the user follow an entry. Typing, the keyboard search key,
 * returning from the filter screen and most resumes restart at page 1 through gzhSearch, while
 * pulling up calls gzhSearchLoadMore for the next page. Both post a StringRequest whose success
 * goes through responseListener to loadData, which replaces or appends to the data list behind
 * notFollowedAdapter and advances page. The industry, area and keyword fields hold the current
 * filter that every search reads, and isRefresh lets the filter flow skip the search onResume
 * would otherwise fire.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.jaldevik.weixinmh.fun.refresh.PullableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @see   搜索微信/同行公众号
 */
public class SearchWXActivity extends CommonBaseWXMHActivity implements TextWatcher, PullToRefreshLayout.OnRefreshListener {
	
	private EditText etSearch;	// 搜索内容 
	private View vSearchContent;	// 搜索内容视图 
	private View vTopView;	// 无搜索界面的其它视图 
	private TextView tvCancel;	// 取消按钮
	// 列表页
	private PullToRefreshLayout zdy_refresh;
	private PullableListView lvSearchList;
	/**
	 * loadData clears and refills this same instance rather than assigning a new list, then
	 * notifies the adapter it was given in initView.
	 */
	private List<PeerNotFollowedBean> data;	// 数据 
	private NotFollowedAdapter notFollowedAdapter;
	
	private LoadingDialog loadingDialog;
	
	private String keyword;	// 搜索关键字
	/**
	 * Built in onActivityResult as pipe-joined IDs, e.g. "3|7"; null until a filter result arrives
	 * and empty when it came back with no selection.
	 */
	private String industry;	// 行业ID
	private String area;	// 地区ID
	
	/**
	 * Last selections returned by FiltrateActivity, sent back to it as extras the next time the
	 * filter button is tapped.
	 */
	private List<FiltrateIndustryBean> filtrateIndustryBeans;
	private List<FiltrateAreaBean> filtrateAreaBeans;
	
	private TextView tvCondition;
	
	/**
	 * Next page to request: reset to 1 before a fresh search, set to 2 after a fresh load
	 * succeeds, and incremented after each non-empty load-more.
	 */
	private int page;	// 页数
	
	// onResume 时是否刷新
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initView() {
		page = 1;
		// Starting true makes the first onResume run an initial search with whatever the filter
		// fields hold at that point.
		isRefresh = true;
		
		lvSearchList = (PullableListView) findViewById(R.id.lv_search_list);
		lvSearchList.setCanDown(false);
		
		data = new ArrayList<PeerNotFollowedBean>();
		
		// The activity is passed as the listener, which is how follow-button clicks inside rows
		// reach the tv_follow case of onClick.
		notFollowedAdapter = new NotFollowedAdapter(thisActivity, data, this);
		lvSearchList.setAdapter(notFollowedAdapter);
		
		vSearchContent = findViewById(R.id.ll_search_content);
		vTopView = findViewById(R.id.ll_top_view);
		
		etSearch = (EditText) findViewById(R.id.tv_search);
		etSearch.addTextChangedListener(this);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		
		findViewById(R.id.tv_filtrate).setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(
				thisActivity, getString(R.string.loading));
		
		tvCondition = (TextView) findViewById(R.id.tv_condition);
		findViewById(R.id.tv_similarity_wx).setOnClickListener(this);
		findViewById(R.id.tv_rank_wx).setOnClickListener(this);
		findViewById(R.id.tv_text_img).setOnClickListener(this);
		
		zdy_refresh = (PullToRefreshLayout) findViewById(R.id.zdy_refresh);
		zdy_refresh.setOnRefreshListener(this);
		
		// 键盘搜索键：隐藏键盘并搜索
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false leaves every other action to
				// the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					HideSoftInputUtil.hideSoftInput(thisActivity, v);
					
					keyword = etSearch.getText().toString();
					page = 1;
					gzhSearch(industry, area, keyword);
					
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 关键字
		keyword = etSearch.getText().toString();
		// Each non-empty change fires a fresh page-1 search, so typing posts one request per
		// keystroke; clearing the box only swaps the views back and leaves the list as it was.
		if(TextUtils.isEmpty(keyword)) {
			// 无搜索内容
			vSearchContent.setVisibility(View.GONE);
			
			vTopView.setVisibility(View.VISIBLE);
		} else {
			// 有搜索内容
			vSearchContent.setVisibility(View.VISIBLE);
			
			vTopView.setVisibility(View.GONE);
			
			page = 1;
			gzhSearch(industry, area, keyword);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:	// 取消按钮
			finish();
			break;
		case R.id.tv_similarity_wx:	// 相似微信
			// The intent variable declared here is in scope for the whole switch, so the later
			// cases reassign it instead of declaring their own.
			Intent intent = new Intent(this, ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.SIMILAR_USER);
			startActivity(intent);
			break;
		case R.id.tv_rank_wx:	// 微信排行
			intent = new Intent(this, ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.RANK);
			startActivity(intent);
			break;
		case R.id.tv_text_img:	// 精品图文
			intent = new Intent(this, ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.HOT_ARTICLE);
			startActivity(intent);
			break;
		case R.id.tv_filtrate:	// 筛选
			// Suppresses the search onResume would run on returning from FiltrateActivity;
			// onActivityResult runs first and searches with the new filter, and onResume then sets
			// the flag back to true.
			isRefresh = false;
			intent = new Intent(thisActivity, FiltrateActivity.class);
			
			if(filtrateIndustryBeans != null) {
				intent.putExtra("filtrateIndustryBeans", 
						(Serializable) filtrateIndustryBeans);
			}
			if(filtrateAreaBeans != null) {
				intent.putExtra("filtrateAreaBeans", 
						(Serializable) filtrateAreaBeans);
			}
			
			// onActivityResult does not check this request code, only the result code 10000.
			startActivityForResult(intent, 2000);
			break;
		case R.id.tv_follow:	// 关注
			// 判断是否登录
			if(StartIntent.startActivityOfLogin(SearchWXActivity.this)) {
				// The row's follow button carries the account ID as its tag; the view itself is
				// passed so the success callback can restyle that button.
				follow((String) v.getTag(), v);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @see  关注
	 */
	private void follow(final String ID, final View view) {
		// followResponseListener dismisses this dialog on success and requestErrorListener(false)
		// on failure.
		loadingDialog.show();
		
		StringRequest request = new StringRequest(followResponseListener(view), 
				requestErrorListener(false)) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 请求参数
				return new PeerParam(thisActivity).attention(ID);
			}
		};
		requestManager.post(false, TAG, request);
	}
	
	@Override
	protected void onResume() {
		if(isRefresh) {
			// A resume search replaces the list, so it must ask for the first page again.
			page = 1;
			gzhSearch(industry, area, keyword);
		}
		isRefresh = true;
		super.onResume();
	}
	
	/**
	 * @see  公众号搜索
	 *        行业       地区ID     关键词    页数
	 */
	private void gzhSearch(final String trade, final String area, final String keyword) {
		Log.i("getView", "gzhSearch");
		// Copies page now because getParams runs later when the request is sent, by which time
		// page may have changed; the load-more request instead reads the field at send time.
		final int searchPage = page;
		StringRequest request = new StringRequest(responseListener(
				0),		// 成功
				errorListener(false)) {		// 失败
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 请求参数
				return new PeerParam(thisActivity).gzhSearch(trade, area, keyword, searchPage);
			}
		};
		requestManager.post(false, TAG, request);
	}
	
	/**
	 * @see  公众号搜索 加载更多     
	 *        行业       地区ID     关键词    页数
	 */
	private void gzhSearchLoadMore() {
		// Uses action 2 so loadData appends, and requestErrorListener(true) so a failure ends the
		// pull-up instead of touching the loading dialog.
		StringRequest request = new StringRequest(responseListener(
				2),		// 成功
				requestErrorListener(true)) {		// 失败
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new PeerParam(thisActivity).
						gzhSearch(industry, area, keyword, page);
			}
		};
		requestManager.post(false, TAG, request);
	}
	
	/**
	 * 失败时关闭加载框，或结束上拉加载
	 */
	private Response.ErrorListener requestErrorListener(final boolean isLoadMore) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A load-more failure reports SUCCEED to the layout, which only stops the pull-up;
				// page is left unchanged so the next pull retries the same page.
				if (isLoadMore) {
					zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
	}
	
	/**
	 * 关注 成功回调
	 */
	private Response.Listener<String> followResponseListener(final View view) {
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				
				ResultBean resultBean = DataParse.getInstance()
						.actionDataParse(response);
				
				if(resultBean == null || !resultBean.isSuccess()) {
					ShowToast.showTipOfResult(thisActivity, resultBean);
				} else {
					// Only a still-visible button is restyled; clearing its listener stops a
					// second follow request from the same row.
					if(view != null && view.getVisibility() == View.VISIBLE) {
						view.setBackgroundResource(R.drawable.bg_button_cyan_solid);
						((TextView)view).setTextColor(getResources().getColor(R.color.c_white));
						
						view.setOnClickListener(null);
					}
				}
			}
		};
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				
				// 0 marks a fresh search and 2 a load-more; any other ID is ignored apart from
				// dismissing the dialog.
				switch (actionID) {
				case 0:	// 公众号搜索
					loadData(response, false);
					break;
				case 2:	// 公众号搜索-加载更多 
					loadData(response, true);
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
	private void loadData(String response, boolean isLoadMore) {
		if(isLoadMore) {
			// The pull-up is finished before parsing so it stops even when the response fails to
			// parse.
			zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		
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
		
		List<PeerNotFollowedBean> tempData =
				wxSaerchBean.getRecommendFollowList();
		
		// A missing or empty page on load-more means the end of results: a toast shows and page
		// stays, so the next pull asks for the same page again.
		if(isLoadMore && (tempData == null || tempData.isEmpty())) {
			ShowToast.showToast(R.string.no_more, thisActivity);
			return;
		}
		// Example: a fresh search sends page 1 and sets page to 2; a load-more then sends 2 and,
		// if it returns items, sets page to 3.
		page = isLoadMore ? page + 1 : 2;
		
		// A fresh search replaces the list while load-more appends; a fresh search with a null
		// list leaves it empty.
		if(!isLoadMore) {
			data.clear();
		}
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
		
		// 10000 is the only result code that applies a filter; any other code, such as backing
		// out, keeps the old filter and runs no search.
		if(resultCode != 10000) {
			return;
		}
		
		// 条件
		StringBuffer sbCondition;
		// ID
		StringBuffer sbTemp;
		
		// Names are joined with a full-width comma for the label and IDs with "|" for the request,
		// e.g. industries A (ID 3) and B (ID 7) give "A，B，" and "3|7|" before trimming.
		sbCondition = new StringBuffer();
		// 行业
		filtrateIndustryBeans = (List<FiltrateIndustryBean>) data.getSerializableExtra("filtrateIndustryBeans");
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
		filtrateAreaBeans = (List<FiltrateAreaBean>) data.getSerializableExtra("filtrateAreaBeans");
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
		// Each trailing separator left by the loops is cut off, turning "A，B，" into "A，B" and
		// "3|7|" into "3|7".
		if(!TextUtils.isEmpty(strCondition) && strCondition.endsWith("，")) {
			strCondition = strCondition.substring(0, strCondition.length() - 1);
		}
		if(!TextUtils.isEmpty(industry) && industry.endsWith("|")) {
			industry = industry.substring(0, industry.length() - 1);
		}
		if(!TextUtils.isEmpty(area) && area.endsWith("|")) {
			area = area.substring(0, area.length() - 1);
		}
		// When PhoneUtils.isNull accepts the condition text, the label falls back to the
		// all-industries, all-areas wording.
		if(PhoneUtils.isNull(strCondition)) {
			strCondition = "所有行业，所有地区";
		}
		tvCondition.setText("条件：" + strCondition);
		
		// The new filter is searched from page 1 together with the current keyword.
		page = 1;
		gzhSearch(industry, area, keyword);
	}
	
	@Override
	public
	void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}
	
	@Override
	public
	void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		gzhSearchLoadMore();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels every request this activity posted under TAG before it is torn down.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}
}
