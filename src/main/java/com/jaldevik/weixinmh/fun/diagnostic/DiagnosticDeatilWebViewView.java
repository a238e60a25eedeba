/*
 * Wraps a WebView for the activity. setDataWeb configures the settings and loads the URL. It also
 * installs clients that send certain links to app screens or external intents and count links
 * loaded in place. webBack uses that count to choose between going back in the WebView and letting
 * the activity close. Page titles replace the header only while both isChageTitleFlag and isTitle
 * are true.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.fun.community.CommunitytypeListActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainActivity;
import com.jaldevik.weixinmh.fun.operation.OperationDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class DiagnosticDeatilWebViewView extends BaseWXMHView {
	/**
	 * Incremented only when shouldOverrideUrlLoading loads a link in place; links sent to other
	 * screens or intents are not counted. Example: two in-page links give 2, so two back taps call
	 * goBack and the third returns true.
	 */
	private int count = 0;
	private boolean isChageTitleFlag = true;
	
	/**
	 * Protected so the activity can anchor the share popup on it and destroy it in onDestroy.
	 */
	protected WebView activity_professionals_webview;
	private boolean isTitle = true;

	
	public DiagnosticDeatilWebViewView(Context context, int layout) {
		super(context, layout);
	}

	
	@Override
	public void initUI() {
		super.initUI();
		setVisBack(false);
		setVisProgressBar(false);
		setBackTitleContent(R.string.back);
		// Must be found before setDataWeb runs, since that method uses it throughout.
		activity_professionals_webview = (WebView) findViewById(R.id.activity_professionals_webview);
		
	}
	
	/**
	 * 配置webview并加载地址
	 * 
	 * @param webUrl
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setDataWeb(String webUrl) {
		// 声明WebSettings子类
		WebSettings webSettings = activity_professionals_webview.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		// 如果访问的页面中有JavaScript，则webview必须设置支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置自适应屏幕，两者合用
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setSupportZoom(false); // 不支持缩放
		webSettings.setBlockNetworkImage(false); // 不阻止加载网络图片
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
		webSettings.supportMultipleWindows(); // 多窗口
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setNeedInitialFocus(true); // 当WebView调用requestFocus时为WebView设置节点
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
		activity_professionals_webview.setHorizontalScrollbarOverlay(true);
		activity_professionals_webview
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		/** 开启DOM存储 */
		webSettings.setDomStorageEnabled(true);
		// setMixedContentMode exists only from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		activity_professionals_webview.loadUrl(webUrl);
		// 拦截跳转url
		activity_professionals_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				try {
					boolean isPage = false;
					boolean isPhonePage = false;
					int index = 0;
					final String pageStrHttp = "http://m2.vendor.example/?t=fansEachOther"; // 友情链接
					// indexOf matches the prefix anywhere in the URL, not only at its start.
					int intZFFlag = url.indexOf("http://vendor.example/?l=promo_entrance");
					if(intZFFlag != -1){
						StartIntent.getStartIntet().setIntent(context, ExtensionMainActivity.class);
						return true;
					}
					int intHttp = url.indexOf(pageStrHttp);
					if (intHttp != -1) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("postsType", "1");
						map.put("name", getResources().getString(R.string.communtity_top_one));
						StartIntent.getStartIntet().setIntentMap(context, CommunitytypeListActivity.class, map);
						return true;
					}
					index = url.indexOf("http://m2.vendor.example/wechat/app/bookArticle.php");
					
					int indexa = url.indexOf("intent://");
					if (indexa != -1) {
						isPage = true;
					} else {
						indexa = url.indexOf("mqqwpa://");
						if (indexa != -1) {
							isPage = false;
						}
					}
					// indexb is 0 for a tel: URL, and adding 4 skips the prefix. Example:
					// "tel:12345" gives phone "12345", and the dialer opens with "tel:12345".
					int indexb = url.startsWith("tel:") ? 0 : -1;
					if (indexb != -1) {
						isPhonePage = true;
					}
					if (isPhonePage) {
						indexb = indexb + 4;
						String phone = url.substring(indexb, url.length());
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));
						context.startActivity(intent);
						return true;
					}
					// The scheme check comes first, so a URL holding both a scheme and the
					// bookArticle address opens as an external intent.
					if (indexa != -1) {
						String startStr = url;
						if (isPage) {
							startStr = url.replaceFirst("intent://", "mqqwpa://");
						}
						Uri uri = Uri.parse(startStr);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}else if(index != -1){
						Map<String, String> map = new HashMap<String, String>();
						map.put("weburl", url);
						StartIntent.getStartIntet().setIntentMap(context, OperationDetailActivity.class, map);
					} else {
						view.loadUrl(url);
						count++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		activity_professionals_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress-bar call is made only at 100, when the page has finished loading.
				if (newProgress == 100) {
					setVisProgressBar(true);
				}
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Both flags must be true for the page title to replace the header text.
				if (isChageTitleFlag && isTitle) {
					setTitleContent(title);
				}
			}
		});
		
		activity_professionals_webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Requesting focus on every touch lets page inputs take the keyboard. Returning
				// false leaves the touch for the WebView to handle.
				activity_professionals_webview.requestFocus();
				return false;
			}
			
		});
	
	}
	
	
	/**
	 * WebView 后退
	 * 
	 * @return false:执行后退 true:关闭当前界面
	 */
	public boolean webBack() {
		// A nonzero count means in-page history exists. The method steps back and returns false,
		// and calls setVisShare(false) once the count returns to zero.
		if (count != 0) {
			count--;
			if(count == 0){
				setVisShare(false);
			}
			activity_professionals_webview.goBack();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 设置是否要修改头部的flag
	 * 
	 * @param isChageTitleFlag
	 */
	public void setChageTitleFlag(boolean isChageTitleFlag) {
		this.isChageTitleFlag = isChageTitleFlag;
	}
	
	/**
	 * Same setVisShare(false) call that webBack makes when back at the first page.
	 */
	public void setShareBtn(){
		setVisShare(false);
	}
	/**
	 * Clears isTitle, so page titles no longer replace the header set by the activity.
	 */
	public void setBooleanTile(boolean flag){
		isTitle = false;
	}
}
