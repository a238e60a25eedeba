/*
 * Hosts a web page in a WebView with a title bar, and can turn links to article detail pages into
 * an import request. The starting URL comes from the intent and, when joining is enabled, is given
 * a trailing separator and passed through SettingURL.getWebParam. In import mode, a tapped link
 * containing action=wxArticleDetail is not opened; its articleID is posted to the server, and on
 * success the article URL and ID are returned to the caller with result code 1002 before the
 * activity finishes. Other links go through SholdOverrideUrlUtils or load in place, with mUrl
 * tracking the latest one for back navigation.
 */
package com.jaldevik.weixinmh.fun.article;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ArticleDetailBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ChoicenessParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;

import java.util.Map;

public class ArticleBaseWebActivity extends CommonBaseWXMHActivity {
	private WebView wvContent;
	/**
	 * Page to load; replaced by the imported article URL on success and by loadUrl, and reloaded
	 * by onActivityResult.
	 */
	private String url;
	/**
	 * Latest URL seen by shouldOverrideUrlLoading, passed to SholdOverrideUrlUtils.goback.
	 */
	private String mUrl;
	private String rightText;
	private boolean isToImport;
	private LoadingDialog loadingDialog;
	/**
	 * Kept so the success response can return it together with the article URL.
	 */
	private String articleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_article);
	}

	private void showLoadingDialog() {
		// Created on first use and reused for later imports.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(thisActivity, "导入中.....");
		}
		loadingDialog.show();
	}

	@Override
	public void initView() {
		setTitleContent("");
		url = getIntent().getStringExtra("url");

		if (getIntent().getBooleanExtra("joint", true)) {
			if (!url.contains("?")) {
				url = url + "?";
			} else {
				if (!url.endsWith("?") && !url.endsWith("&")) {
					url = url + "&";
				}
			}
			if (!url.startsWith("http://arc")) {
				url = SettingURL.getWebParam(thisActivity, url);
			}
		}
		Log.i("getView", url);
		mUrl = url;
		isToImport = getIntent().getBooleanExtra("isToImport", false);
		rightText = getIntent().getStringExtra("rightText");
		// The right-hand title button appears only when rightText is given; its click opens
		// another instance of this activity on the intent's actionUrl.
		if (!TextUtils.isEmpty(rightText)) {
			TextView tvTitleSubmit = (TextView) findViewById(R.id.tv_title_submit);
			tvTitleSubmit.setText(rightText);
			tvTitleSubmit.setVisibility(View.VISIBLE);
			tvTitleSubmit.setOnClickListener(this);
		}
		pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
		wvContent = (WebView) findViewById(R.id.wv_content);
		WebSettings ws = wvContent.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setSupportZoom(false);
		ws.setBlockNetworkImage(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// setMixedContentMode exists from API 21. Compatibility mode blocks insecure active
		// content such as scripts on secure pages.
		if (Build.VERSION.SDK_INT >= 21) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		ws.supportMultipleWindows();
		ws.setAllowFileAccess(true);
		ws.setNeedInitialFocus(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadWithOverviewMode(true);
		ws.setLoadsImagesAutomatically(true);

		setVisBack(true).setOnClickListener(this);
		setBackTitleContent(R.string.back).setOnClickListener(this);

		wvContent.setWebChromeClient(chromeClient);
		wvContent.setWebViewClient(webViewClient);
		wvContent.loadUrl(url);
		setVisProgressBar(true);

		showTitle();
	}

	private void showTitle() {
		// Page type 1 adds an icon-only button that opens the flowGrade page in a new instance of
		// this activity; other values add nothing.
		int pageType = getIntent().getIntExtra("pageType", 0);
		if (pageType == 1) {
			TextView tvTitleSend = (TextView) findViewById(R.id.tv_title_send);
			tvTitleSend.setVisibility(View.VISIBLE);
			tvTitleSend.setText("");
			tvTitleSend.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_what, 0);
			tvTitleSend.setOnClickListener(this);
		}
	}

	private void getData(final String articleID) {
		this.articleID = articleID;
		showLoadingDialog();
		// The request parameters come from ChoicenessParam.getArticleInfo for this ID; the dialog
		// is closed in the response listener.
		requestManager.post(false, TAG, new StringRequest(
				responseListener(0), errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ChoicenessParam param = new ChoicenessParam(thisActivity);
				return param.getArticleInfo(articleID);
			}
		});
	}

	@Override
	public Response.Listener<String> responseListener(int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before any check so it also closes on empty and failed
				// responses.
				loadingDialog.dismiss();
				if (TextUtils.isEmpty(response)) {
					return;
				}
				ResultBean resultBean = DataParse.getInstance()
						.getDataInfoParse(response, ArticleDetailBean.class);
				if (resultBean == null || !resultBean.isSuccess()
						|| resultBean.getObject() == null) {
					ShowToast.showTipOfResult(thisActivity, resultBean);
					return;
				}
				ArticleDetailBean detailBean = (ArticleDetailBean) resultBean
						.getObject();
				url = detailBean.getUrl();
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("articleID", articleID);
				// Result code 1002 with the url and articleID extras tells the caller that an
				// import finished.
				setResult(1002, intent);
				finish();
			}
		};
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Recorded before any branch, so back navigation knows the latest link even when it is
			// intercepted.
			mUrl = url;
			if (isToImport && url.contains("action=wxArticleDetail")) {
				// The ID is everything after the first "=" that follows the last "articleID", up
				// to the next "&" or the end of the URL. For example,
				// "...action=wxArticleDetail&articleID=123" gives "123".
				int keyIndex = url.lastIndexOf("articleID");
				int valueStart = url.indexOf("=", keyIndex) + 1;
				int valueEnd = url.indexOf("&", valueStart);
				getData(valueEnd < 0 ? url.substring(valueStart) : url.substring(valueStart, valueEnd));
				return true;
			} else {
				// Links the helper does not claim are loaded in this WebView; true is returned on
				// every path, so the WebView never loads a link by itself.
				if (!SholdOverrideUrlUtils.sholdOverrideUrl(view, url,
						thisActivity)) {
					wvContent.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			// Only titles shorter than 10 characters replace the title bar text; longer or empty
			// titles leave it unchanged.
			if (!TextUtils.isEmpty(title) && title.length() < 10) {
				setTitleContent(title);
			}
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 70% progress rather than waiting for 100%.
			if (newProgress >= 70) {
				setVisProgressBar(false);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 不接收官网界面的标题为主标题
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			// When goback returns false, this click does nothing more.
			if (!SholdOverrideUrlUtils.goback(wvContent, mUrl)) {
				return;
			}
			// The activity closes when there is no history or the current page is the collect or
			// upgrade page; otherwise the WebView goes back one page.
			if (!wvContent.canGoBack()
					|| wvContent.getUrl().contains(
							"wechat/recommend/collect/")
					|| wvContent.getUrl().contains(
							"wechat/user_upgrade/upgrade.php")) {
				finish();
			} else {
				wvContent.goBack();
			}

			break;
		case R.id.tv_title_submit: {
			Intent intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
			intent.putExtra("url", getIntent().getStringExtra("actionUrl"));
			startActivity(intent);
		}
			break;
		case R.id.tv_title_send: {
			Intent intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.webHostURL
					+ "/wechat/user_upgrade/flowGrade.php");
			startActivity(intent);
		}

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key applies the same goback check, then finishes normally without
		// stepping back through WebView history.
		if (!SholdOverrideUrlUtils.goback(wvContent, mUrl)) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Updates url too, so results 1002 and 2222222 reload this page rather than the first one.
	 */
	public void loadUrl(String url) {
		this.url = url;
		wvContent.loadUrl(url);
		setVisProgressBar(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1002 and 2222222 reload url, and 1121 opens the upgrade page with grade=4; any
		// other code leaves the page as is.
		if (resultCode == 1002) {
			wvContent.loadUrl(url);
		} else if (resultCode == 1121) {
			wvContent.loadUrl(SettingURL.webHostURL
					+ "/wechat/user_upgrade/upgrade.php?grade=4");
		} else if (resultCode == 2222222) {
			wvContent.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the base class teardown runs.
		wvContent.destroy();
		super.onDestroy();
	}
}
