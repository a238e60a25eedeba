/*
 * Shows a web page in a WebView with pull-to-refresh, loading the URL stored under hiddeUrl for
 * the logged-in user. While its view exists it is registered with BaseApplication as the
 * IRefreshWebView, so other code can reload it, and onDestroyView clears that registration. Links
 * followed inside the page are not loaded here but opened in ProfessionalsActivity. The page stays
 * hidden behind a loading view until loading passes 50 percent.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragment;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.HashMap;
import java.util.Map;

public class WXBusinessWebViewFragment extends CommonFragment implements
		IRefreshWebView, SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private View view;
	private UserBean userBean;
	private WebView activity_professionals_webview;
	private SwipeRefreshLayout activity_community_swiperefreshlayout;
	private LinearLayout view_webview_load;

	@SuppressLint( { "InflateParams", "InlinedApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.view_webview, null);
		activity_professionals_webview = (WebView) view
				.findViewById(R.id.view_common_webview);
		view_webview_load = (LinearLayout) view
				.findViewById(R.id.view_webview_load);
		activity_community_swiperefreshlayout = (SwipeRefreshLayout) view
				.findViewById(R.id.view_webview_swiperefreshlayout);
		activity_community_swiperefreshlayout.setColorScheme(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Hidden until onProgressChanged passes 50, so the blank page is never shown.
		activity_community_swiperefreshlayout.setVisibility(View.GONE);
		activity_community_swiperefreshlayout.setOnRefreshListener(this);
		initLoad(view);
		BaseApplication.getInstanse().setiRefreshWebView(this);
		setBaseImageStartAnim();
		userBean = GetUserUtil.getUser();
		// Without a user no URL is loaded and the loading view stays up.
		if (userBean != null) {
			setDataWeb(GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "hiddeUrl"));
		}
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setDataWeb(String url) {
		WebSettings webSettings = activity_professionals_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		// 设置此属性，可任意比例缩放
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		activity_professionals_webview.loadUrl(url);
		activity_professionals_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("content_url", url);
				map.put("chooseType", "WXBusinessWeb");
				StartIntent.getStartIntet().setIntentMap(context,
						ProfessionalsActivity.class, map);
				return true;
			}
		});
		activity_professionals_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Past 50 percent the content and refresh layout are shown and the loading view
				// removed, before the load finishes.
				if (newProgress > 50) {
					activity_community_swiperefreshlayout.setVisibility(View.VISIBLE);
					activity_professionals_webview.setVisibility(View.VISIBLE);
					setBaseImageStopAnim();
					view_webview_load.setVisibility(View.GONE);
				}
				// The pull-to-refresh spinner ends only when loading reaches 100.
				if (newProgress == 100) {
					activity_community_swiperefreshlayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void iRefreshWebView() {
		activity_professionals_webview.reload();
	}

	@Override
	public void onRefresh() {
		activity_professionals_webview.reload();
	}

	@Override
	public void onDestroyView() {
		BaseApplication.getInstanse().setiRefreshWebView(null);
		super.onDestroyView();
	}
}
