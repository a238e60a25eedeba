/*
 * Lets the user pick an article from a paged list of image-text material and pass it on to a
 * browse screen. onCreate reads the "map" extra and, only when it is non-empty, takes sid and
 * isType from it and loads the first page through getNetData. getNetData picks one of two sources
 * by MainActivity.isAuthorizeLogin. One is a server batch request parsed into
 * ImageMaterialMianBean (action 3). The other is a POST to the appmsg endpoint, whose JSON is
 * handed through mMyHandler to messageCallBack (action 1). Scrolling to the end bumps page and
 * calls getNetData again, with isPage holding back further requests until a page is appended.
 * Picking a row either opens ExtensionBrowseActivity at once or first fetches a preview URL
 * (action 0); result code 14 from that screen, or a successful callBackData, closes this screen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialMianBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.imagematerial.MaterialLogic;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionMaterialChooseActivity extends
		CommonBaseWXMHActivity implements AbsListView.OnScrollListener, IDialog {

	private ExtensionMaterialChooseView extensionMaterialChooseView;// 图文消息界面

	private UserBean userBean;

	private Map<String, String> mapinfo;

	// 是否可以加载
	private boolean isPage = true;

	/**
	 * Zero-based for the appmsg request, where begin = pageSize * page, so page 2 sends begin 20.
	 * Under authorized login onCreate starts it at 1 and passes it unchanged to
	 * getBatchgetMaterial.
	 */
	private int page = 0;// 当前页
	private int pageSize = 10;// 一次加载数目
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount, one past the last visible position;
	 * onScrollStateChanged compares it with the adapter count.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引

	private ExtensionMaterialChooseAdapter extensionMaterialChooseAdapter;// adapter
	/**
	 * The tag map of the clicked entry, carrying the app_id and index keys that the adapter added;
	 * commitData reads both.
	 */
	private Map<String, String> mapChoose;// 当前点击的item
	/**
	 * Forwarded as "sid" to ExtensionBrowseActivity on both selection paths.
	 */
	private String sid = "";
	/**
	 * When it is "N", a successful submit opens ExtensionMyActivity before this screen finishes.
	 */
	private String isType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionMaterialChooseView = new ExtensionMaterialChooseView(this,
				R.layout.activity_history_list);
		setContentView(extensionMaterialChooseView);
		extensionMaterialChooseView.setListenr(ExtensionMaterialChooseActivity.this);
		userBean = GetUserUtil.getUser();
		// An unchecked cast of the extra; if it is null or empty, no page is ever requested and
		// sid stays "".
		mapinfo = (Map<String, String>) getIntent().getSerializableExtra("map");
		
		if(MainActivity.isAuthorizeLogin){
			page = 1;
		}
		if (mapinfo != null && !mapinfo.isEmpty()) {
			sid = mapinfo.get("sid");
			isType = mapinfo.get("isType");
			getNetData();
		}
	}
    
	//***************************授权登录优化部分*********************************************//
	 private void getListImageForAuthorizeLogin(){
			// Responses go to action 3; errors use errorListener(false), unlike the appmsg path,
			// which passes true.
			StringRequest stringRequest = new StringRequest(
					responseListener(3), errorListener(false)) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return new ImageMaterialParam(thisActivity).getBatchgetMaterial(page);
				}
			};	
			
			requestManager.post(false,TAG, stringRequest);
	 }
	
	/**
	 * Used only on the authorized-login path; the appmsg path keeps its rows in
	 * extensionMaterialChooseAdapter, and the two are never mixed.
	 */
	private AExtensionMaterialChooseAdapter adapter;
    private void loadListData(ImageMaterialMianBean mainBean){
    	 extensionMaterialChooseView.setVisProgressBar(true);
    	 List<ImageMaterialBean> list = mainBean.getItem();
 		// An empty or missing item list changes nothing and leaves isPage false, so later
 		// scrolling requests no further pages.
 		if(list != null && !list.isEmpty()){
 			if(adapter == null){
 				adapter = new AExtensionMaterialChooseAdapter(this , list);
 				adapter.setOl(this);
 				extensionMaterialChooseView.activity_groupimagemessage_listview.setAdapter(adapter);
 			}else{
 				// New items are appended to the adapter's own list and then pushed back through
 				// setList.
 				List<ImageMaterialBean> oldlist = adapter.list;
 				if(oldlist != null && !oldlist.isEmpty()){
 					oldlist.addAll(list);
 					adapter.setList(oldlist);
 				}else{
 					adapter.setList(list);
 				}
 				// isPage is reopened only when a page is appended; for the first page it still
 				// holds its initial true.
 				isPage = true;
 			}
 		}
    }
	//----------------------------------分割线-----------------------------------------//
	
	
	
	/**
	 * 获取图文列表
	 */
	private void getListImageMaterial() {

		// Headers come from getNameValuePairs when the request is built, and the body from
		// getListParams when it is sent; the response goes to action 1.
		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.POST,
				"https://mp.weixin.qq.com/cgi-bin/appmsg", responseListener(1),
				errorListener(true), getNameValuePairs()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return getListParams();
			}
		};
		requestManager.post(false,TAG, request);
	}

	/**
	 * 获取图文列表参数
	 * 
	 * @return
	 */
	private Map<String, String> getListParams() {

		JSONTool.getBaseRules(
				(Map) RuleDao.getlist("type", "appmsgList").get(0),
				"params");

		Map<String, String> pramsMap = new HashMap<String, String>();

		pramsMap.put("type", "10");
		pramsMap.put("t", "media/appmsg_list2");
		pramsMap.put("action", "list_card");
		// begin is an offset in items, not a page number: with pageSize 10 and page 1 it is 10.
		pramsMap.put("begin", "" + (pageSize * page));
		pramsMap.put("count", "" + pageSize);
		pramsMap.put("f", "json");
		pramsMap.put("token", userBean.getToken());
		pramsMap.put("lang", "zh_CN");
		pramsMap.put("ajax", "1");
		pramsMap.put("random", "" + Math.random());

		return pramsMap;
	}

	private Map<String, String> headNameValuePairs;

	/**
	 * 获取图文列表头部
	 * 
	 * @return 返回图文列表头部
	 */
	private Map<String, String> getNameValuePairs() {
		// Built once and cached, so the token and cookies read on the first call are reused for
		// every later page.
		if (headNameValuePairs == null) {
			headNameValuePairs = new HashMap<String, String>();
			List<Map<String, String>> lists = RuleDao.getlist(
					"type", "appmsgList");

			if (lists != null && !lists.isEmpty()) {
				Map<String, String> headRulesList = JSONTool.getBaseRules(
						lists.get(0), "head");
				if (headRulesList != null && !headRulesList.isEmpty()) {
					for (String key : headRulesList.keySet()) {
						// For the Cookie rule, the rule's value becomes the header name and the
						// stored cookies become the header value.
						if ("Cookie".equals(key)) {
							headNameValuePairs.put(headRulesList.get(key),
									GetUserUtil.getCookies());
						} else if ("Referer".equals(key)) {
							// The Referer header is the rule's value with the current token
							// appended.
							headNameValuePairs.put(key, headRulesList.get(key)
									+ userBean.getToken());

						} else {
							headNameValuePairs.put(key, headRulesList.get(key));
						}
					}
				}
			}
		}
		return headNameValuePairs;
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// what 1 is posted by responseListener(1) with the decoded JSON; what 2 sends the user to
		// LoginActivity.
		switch (msg.what) {

		case 1:
			extensionMaterialChooseView.setVisProgressBar(true);
			@SuppressWarnings("unchecked")
			Map<String, Object> lists = (Map<String, Object>) msg.obj;
			if (lists != null && !lists.isEmpty()) {
				List<Map<String, String>> listMaps = JSONTool
						.getListAppmsgJson(lists, "app_msg_info");
				if (listMaps != null && !listMaps.isEmpty()) {
					if (extensionMaterialChooseAdapter == null) {
						extensionMaterialChooseAdapter = new ExtensionMaterialChooseAdapter(
								this, listMaps);
						extensionMaterialChooseAdapter.setOl(this);
						extensionMaterialChooseView
								.setAdapter(extensionMaterialChooseAdapter);

					} else {
						List<Map<String, String>> mapOldLists = extensionMaterialChooseAdapter
								.getList();
						if (mapOldLists != null && !mapOldLists.isEmpty()) {
							// New rows are appended after the existing ones in response order, so
							// list positions stay stable while scrolling.
							for (Map<String, String> map : listMaps) {
								mapOldLists.add(map);
							}
							extensionMaterialChooseAdapter.setList(mapOldLists);
						} else {
							extensionMaterialChooseAdapter.setList(listMaps);
						}

						isPage = true;
					}
				}
			}

			break;
		case 2:
			StartIntent.getStartIntet()
					.setIntent(this, LoginActivity.class);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void getNetData() {
		
		// Authorized login always uses the batch request; the appmsg path is never used alongside
		// it.
		if(MainActivity.isAuthorizeLogin){  //授权登录的时候
			getListImageForAuthorizeLogin();
			return;
		}
		getListImageMaterial();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// All three ids belong to clickable row views whose tag holds the entry, so they share the
		// same handling.
		switch (view.getId()) {
		case R.id.activity_group_item:
			setChooseItemData(view);
			break;
		case R.id.item_more_layout_item:
			setChooseItemData(view);
			break;
		case R.id.item_text_item:
			setChooseItemData(view);
			break;
		default:
			break;
		}
	}

	/**
	 * log.i 提交
	 */
	private void commitData() {
		// Without a selected entry, no preview request is sent.
		if (mapChoose == null || mapChoose.isEmpty()) {
			// 当前选择的为空
			return;
		}
		Log.i("getView", "" + mapChoose.toString());
		// The preview URL response comes back as action 0 and is handled by the default branch of
		// responseListener.
		MaterialLogic.getPreviewUrl(requestManager,
				responseListener(0), mapChoose.get("app_id"),
				mapChoose.get("index"));
	}

	/**
	 * 生成图文响应
	 * 
	 * @param actionID
	 *            响应标识
	 * @return 返回图文列表响应
	 */
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {

				// actionID picks the parser: 1 for the appmsg list, 3 for the batch list, and
				// anything else (0 here) for the preview URL.
				switch (actionID) {

				case 1:
					if (response != null && response.length() > 0) {
						Map<String, Object> regex = JSONTool
								.getStrAppsmJson(response);
						Map<String, String> msgmap = JSONTool
								.getBaseObjectRules(regex, "base_resp");
						// Only a base_resp ret of "0" reaches the handler; any other reply is
						// dropped without a message.
						if ("0".equals(msgmap.get("ret"))) {
							Message msg = new Message();
							msg.obj = regex;
							msg.what = 1;
							mMyHandler.sendMessage(msg);
						}
					}

					break;
				case 3:
					
					ResultBean result = DataParse.getInstance().getDataInfoParse(response, ImageMaterialMianBean.class);
					// A null, failed or empty result goes to the toast helper, and the list is
					// left unchanged.
					if( result == null || !result.isSuccess() || result.getObject() == null){
						ShowToast.showTipOfResult(thisActivity, result);
						return;
					}
					loadListData((ImageMaterialMianBean) result.getObject());
					break;
				default:
					// The preview reply must have base_resp.ret equal to 0; otherwise no browse
					// screen opens.
					WXUploadResultBean wxReceiveMsgsInfoBean = new Gson()
							.fromJson(response, WXUploadResultBean.class);
					if (wxReceiveMsgsInfoBean == null
							|| wxReceiveMsgsInfoBean.getBase_resp() == null
							|| wxReceiveMsgsInfoBean.getBase_resp().getRet() != 0) {
						return;
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", sid);
					map.put("fakeID", Constants.UserFakeID);
					map.put("articleLink", wxReceiveMsgsInfoBean.getTemp_url());
					// Request code 11 is what onActivityResult checks for when the browse screen
					// returns.
					StartIntent.getStartIntet().setMapObjectActivityResult(map,
							thisActivity, ExtensionBrowseActivity.class, 11);
					break;
				}
			}
		};
	}

	@Override
	public void callBackData(Object oi) {
		super.callBackData(oi);
		// The callback object is turned into a string and parsed; only result "1" counts as a
		// successful submit.
		Map<String, String> map = JSONTool.getStrMap(oi + "");
		if (map == null || map.isEmpty() || !"1".equals(map.get("result"))) {
			return;
		}
		// 提交成功

		// 提交主贴
		if ("N".equals(isType)) {
			StartIntent.getStartIntet().setIntent(this,
					ExtensionMyActivity.class);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11 together with result 14 counts as a submit; any other result keeps this
		// screen open.
		if (requestCode == 11 && resultCode == 14) {
			// 提交主贴
			if ("N".equals(isType)) {
				StartIntent.getStartIntet().setIntent(this,
						ExtensionMyActivity.class);
			}
			finish();
		}
	}

	/**
	 * 获取选择的数据
	 * 
	 * @param view
	 */
	private void setChooseItemData(View view) {
		if(MainActivity.isAuthorizeLogin){
			
			// In this mode the row tag is the article link string itself, so no preview request is
			// needed.
			String articleLink = (String) view.getTag();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", sid);
			map.put("fakeID", Constants.UserFakeID);
			map.put("articleLink", articleLink);
			StartIntent.getStartIntet().setMapObjectActivityResult(map,
					thisActivity, ExtensionBrowseActivity.class, 11);
		}else{
			// In this mode the tag is the entry map from ExtensionMaterialChooseAdapter, which
			// commitData turns into a preview request.
			mapChoose = (Map<String, String>) view.getTag();
			commitData();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// With 10 items the last data index is 9 and lastIndex is 10; the check passes when, for
		// example, firstVisibleItem 5 plus 5 visible items equals 10.
		int itemsLastIndex = view.getAdapter().getCount() - 1;// 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;// 加上底部的loadMoreView项

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// isPage is cleared before the request, so repeated idle events at the bottom cannot
			// load the same page twice.
			if (isPage) {
				isPage = false;
				page++;
				getNetData();
			}
		}

	}

	@Override
	public void resultDialogView(View view) {

	}
}
