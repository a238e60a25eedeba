/*
 * Shows a web page passed in through the intent map, in one of two modes chosen by whether the map
 * has a "fakeID" key. In browse mode it loads "articleLink". Tapping the open-link control fetches
 * that link with a GET, and action 0 hands the returned HTML to updateSpread. Action 1 then reads
 * the post's reply, and a successful ResultBean sets result 14 and finishes. In the other mode it
 * loads "spreadLink", and the tap just returns result 13. callBackData also finishes with 14 or 13
 * when the parsed "result" is at least 1.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.Map;

public class ExtensionBrowseActivity extends CommonBaseWXMHActivity {
	
	/** 浏览文章*/
	private boolean isBrowse = false;
	/**
	 * Set only in browse mode, from the map's "sid"; updateSpread sends it with the HTML.
	 */
	private String sid;
	/**
	 * 获取传递过来的参数
	 */
	private Map<String, Object> map;
	

	private ExtensionBrowseView extensionBrowseView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionBrowseView = new ExtensionBrowseView(this,R.layout.activity_extension_task);
		setContentView(extensionBrowseView);
		extensionBrowseView.setListenr(this);
		
		// When the extra is missing or empty, no page is loaded and isBrowse stays false, so a tap
		// takes the result-13 branch.
		map = (Map<String, Object>) getIntent().getSerializableExtra("map");
		if (map != null && !map.isEmpty()) {
			// Only the key's presence matters here; the fakeID value itself is not read.
			if(map.containsKey("fakeID")){				
				extensionBrowseView.setTitleContent(R.string.wait_for_article);
				isBrowse = true;
				Log.i("getView", "" +map.get("articleLink"));
				// String concatenation turns a missing link into the text "null" rather than null.
				extensionBrowseView.setUIData(""+map.get("articleLink"),isBrowse);
				sid = (String) map.get("sid");
			}else{				
				extensionBrowseView.setTitleContent(R.string.generalize_article);
				isBrowse = false;
				Log.i("getView", "" +map.get("spreadLink"));
				extensionBrowseView.setUIData(""+map.get("spreadLink"),isBrowse);
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.task_open_link){
			// Called with false before either branch; the response handlers call it with true.
			extensionBrowseView.setVisProgressBar(false);
			if(isBrowse){			
				String articleLink = (String) map.get("articleLink");
				Log.i("getView", articleLink);
				// The GET reply body reaches responseListener(0), which decides whether to post
				// it.
				StringRequest stringRequest = new StringRequest(Method.GET,articleLink, responseListener(0), errorListener(true));
				requestManager.post(false, TAG, stringRequest);	
			}else{
				// The non-browse mode returns 13 without any network call.
				setResult(13);
				finish();
				
			}
		}
	}
	/**
	 * The request is built here, but getParams runs later, when Volley builds the body, so
	 * "articleLink" is read from the map at send time. The third argument is true only when that
	 * link is empty.
	 */
	private void updateSpread(final String html){
		StringRequest stringRequest = new StringRequest(responseListener(1), errorListener(false)){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String articleLink = (String) map.get("articleLink");
				return new ExtensionParam(thisActivity).updateSpreadForApp(sid, html, TextUtil.isEmpty(articleLink));
			}
		};
		requestManager.post(false, TAG, stringRequest);	
	}
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				switch (actionID) {
				// An empty page body stops the chain and only resets the bar; a non-empty body is
				// posted as action 1.
				case 0:
					if(TextUtils.isEmpty(response)){
						extensionBrowseView.setVisProgressBar(true);
					}else{
						updateSpread(response);
					}
					break;
				// A success returns 14 (what the article picker waits for) and closes the screen.
				// Otherwise the result, possibly null, goes to the toast.
				case 1:
					extensionBrowseView.setVisProgressBar(true);
					ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
					if(resultBean != null && resultBean.isSuccess()){
						setResult(14);
						finish();
					}else{
						ShowToast.showTipOfResult(thisActivity, resultBean);					
					}
					break;
				default:
					break;
				}
			}
		};
		return listener;
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy() tears down the activity.
		extensionBrowseView.task_webview.destroy();
		super.onDestroy();
	}
	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		extensionBrowseView.setVisProgressBar(true);
		// This local map shadows the intent map field.
		Map<String, Object> map = JSONTool.getStrOperationJson(""+object);
		// The "result" value is cast to Integer, and any value of 1 or more counts as done.
		if(map != null && !map.isEmpty() && (Integer)map.get("result") >= 1){
			if(isBrowse){
				setResult(14);
			}else{				
				setResult(13);
			}
			finish();
		}
		
	}
}
