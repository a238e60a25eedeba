/*
 * Shows one web page whose address comes from the "url" argument. The WebView is configured in
 * onCreateView, but the page only loads on the first lazyLoad after the view exists.
 * Article-detail links open ArticleBaseWebActivity; other links go to SholdOverrideUrlUtils.
 * Following the subscribed-trade editing link sets a flag so the next onResume reloads the page. A
 * login change reloads it directly.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

public class PeerWebFargment extends BaseWMHFragment {

	private WebView wvContent;
	private String url;
	/**
	 * True until the first load, so lazyLoad calls loadUrl at most once per instance.
	 */
	private boolean isOne = true;
	/**
	 * Set when the subscription-editing link is followed; consumed by the next onResume.
	 */
	private boolean reload = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_peer_web, container, false);
		isCreateView = true;
		initView();
		return rootView;
	}

	private void initView() {
		wvContent = (WebView) findViewById(R.id.wv_content);
		// The arguments must hold a non-null "url"; a null value would throw at startsWith.
		url = getArguments().getString("url");
		// Only addresses with this prefix are used unchanged; all others get extra parameters from
		// SettingURL.getWebParam.
		if(!url.startsWith("http://arc")){
			url = SettingURL.getWebParam(fragmentActivity, url);
		}
		Log.i("getView", url);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		wvContent.setWebChromeClient(chromeClient);
		wvContent.setWebViewClient(webViewClient);
	}

	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// After launching the activity the method returns true, so this WebView does not load
			// the detail page itself.
			if (url.contains("wechat/recommend/detail.php")) {
				// 文章详情在新页面中打开
				Intent intent = new Intent(getActivity(), ArticleBaseWebActivity.class);
				intent.putExtra("joint", false);
				intent.putExtra("url", url);
				startActivity(intent);
			}else{
				// 修改订阅行业后，返回本页时需要刷新
				if(url.contains("action=editUserSubscribeTradeList")){
					reload = true;
				}
				// This result decides whether the WebView loads the address itself.
				return SholdOverrideUrlUtils.sholdOverrideUrl(view, url, getActivity());
			}
			return true;
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			if(!TextUtils.isEmpty(title)&&title.length()>0){

			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Runs once after returning from the subscription page, because the flag is cleared right
		// after the reload.
		if(reload){
			wvContent.reload();
			reload = false;
		}
	}
	private WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

	};
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// isCreateView blocks a call before wvContent exists; isOne stops later calls from
		// reloading the page.
		if(isCreateView&&isOne){
			wvContent.loadUrl(url);
			isOne = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void loginStatusChange() {
		super.loginStatusChange();
		// Reloads whatever page is showing; the url built in initView is not rebuilt.
		wvContent.reload();
	}
}
