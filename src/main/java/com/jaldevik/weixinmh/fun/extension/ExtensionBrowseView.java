/*
 * Wraps a layout that holds an open-link control, a WebView and a hidden detail block. initUI
 * binds the widgets and sets default titles, and setListenr forwards the link control's clicks to
 * the activity. setUIData labels the control by mode, configures the WebView and loads the given
 * link. Its WebViewClient keeps link navigation inside the same WebView and copies short page
 * titles into the header.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

public class ExtensionBrowseView extends BaseWXMHView {
	
	
	
	/** 查看原文 */
	protected TextView task_open_link;
	/** 详情 */
	public WebView task_webview;
	/** 阅读文章流程 */
	private LinearLayout view_wz_detail;
	
	
	public ExtensionBrowseView(Context context, int layoutId) {
		super(context, layoutId);
	}
	@Override
	public void initUI() {
		// The widget lookups below run after the parent's initUI.
		super.initUI();
		task_open_link = (TextView) findViewById(R.id.task_open_link);
		task_webview = (WebView) findViewById(R.id.task_webview);
		view_wz_detail = (LinearLayout) findViewById(R.id.view_wz_detail);
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.task_detail);
		// The reading-steps block is always hidden on this screen.
		view_wz_detail.setVisibility(View.GONE);
	}
	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		// Registers the parent's ol field, read after the super call, as the link control's click
		// handler.
		task_open_link.setOnClickListener(this.ol);
	}
	
	/**
	 * 构建URL地址
	 * @param data
	 * @param isBrowse
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setUIData(final String data,final boolean isBrowse){
		// The label is set even when data is empty.
		if(isBrowse){
			task_open_link.setText(R.string.chcek_this_article);
		}else{			
			task_open_link.setText(R.string.chcek_this_finish_article);
		}
		// Null or empty data leaves the WebView with no page loaded.
		if(data != null && data.length() > 0){
			WebSettings webSettings = task_webview.getSettings();
			//尽可能大地满足网页显示
			webSettings.setLoadWithOverviewMode(true);
			// 设置JavaScript可用
			webSettings.setJavaScriptEnabled(true);
			//尽可能适应网页宽高
			webSettings.setUseWideViewPort(true);
			//设置axis图片和zoom不可见
			webSettings.setSupportZoom(false);
			//解决图片为抓取到
			webSettings.setBlockNetworkImage(false);
			
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
			//支持多窗口
			webSettings.supportMultipleWindows();
			webSettings.setAllowFileAccess(false);
			webSettings.setNeedInitialFocus(true);
			
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setLoadsImagesAutomatically(true);
			task_webview.setHorizontalScrollbarOverlay(true);
			
			task_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			
			webSettings.setDomStorageEnabled(true);
			// setMixedContentMode exists from API 21; compatibility mode lets some HTTP content
			// load inside HTTPS pages.
			if(Build.VERSION.SDK_INT >= 21){
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			String loadUrl = null;
			// Without authorized login the link arrives HTML-escaped, and fromHtml decodes the
			// entities. For example, "a=1&amp;b=2" becomes "a=1&b=2".
			if(!MainActivity.isAuthorizeLogin){				
				loadUrl = Html.fromHtml(data).toString();
			}else{				
				loadUrl = data;
			}
			// The client is attached before loadUrl so that redirects of the first page are
			// handled by it.
			task_webview.setWebViewClient(webViewClient);
			task_webview.loadUrl(loadUrl);
		}
		
	}
	
	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			task_webview.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			// Only non-empty titles under 10 characters replace the header; a 9-character title is
			// shown, while a 10-character one leaves the header as it was.
			if(!TextUtils.isEmpty(title) && title.length() < 10){
				setTitleContent(title);
			}
		}
	};
	
}
