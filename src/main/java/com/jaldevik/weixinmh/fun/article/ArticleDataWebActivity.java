/*
 * Shows content passed in the launching intent inside a WebView, with a header title, back
 * handling and an optional help icon. initView reads the "title" and "url" extras, decodes the url
 * text and hands it to loadData, while the two client objects take over link clicks, the page
 * title and the progress bar. The url field is shared state: loadUrl replaces it, and
 * onActivityResult reloads whatever it last held. Back presses and back-button clicks both consult
 * SholdOverrideUrlUtils.goback with mUrl before leaving or stepping back through the WebView
 * history.
 */
package com.jaldevik.weixinmh.fun.article;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ArticleDetailBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;

public class ArticleDataWebActivity extends CommonBaseWXMHActivity {

	/**
	 * url starts as the decoded "url" extra from initView; loadUrl and a successful
	 * responseListener overwrite it, and onActivityResult reloads it.
	 */
	private String mUrl, url, rightText, articleID;
	private WebView wvContent;
	private boolean isToImport;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_article);

	}

	@Override
	public void initView() {
		

		setTitleContent(getIntent().getStringExtra("title"));

		url = getIntent().getStringExtra("url");
		url = TextUtil.htmlDecodeForWX(url);

		pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);

		wvContent = (WebView) findViewById(R.id.wv_content);
		WebSettings webSettings = wvContent.getSettings();

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
		setVisBack(true).setOnClickListener(ArticleDataWebActivity.this);
		setBackTitleContent(R.string.back).setOnClickListener(
				ArticleDataWebActivity.this);
		// Both clients are attached before anything is loaded, so the first page's progress and
		// link clicks already go through them.
		wvContent.setWebChromeClient(chromeClient);

		wvContent.setWebViewClient(webViewClient);
		// The decoded extra is passed as the page data itself rather than fetched as an address,
		// with empty MIME type and encoding arguments.
		wvContent.loadData(url,"","");
		setVisProgressBar(true);

		showTitle();
	}

	

	private void showTitle() {

		// A missing "pageType" extra defaults to 0, which leaves the extra header button hidden.
		int pageType = getIntent().getIntExtra("pageType", 0);

		if (pageType == 1) {

			TextView tv = (TextView) findViewById(R.id.tv_title_send);
			tv.setVisibility(View.VISIBLE);
			// The text is cleared so the button shows only the ic_what drawable on its right side.
			tv.setText("");
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_what, 0);
			tv.setOnClickListener(this);
		}
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			public void onResponse(String response) {

				loadingDialog.dismiss();
				if (TextUtils.isEmpty(response)) {
					return;
				}
				// A successful parse with an object replaces url with the article link and returns
				// it with articleID under result code 1002, closing this screen; any other parse
				// result goes to the toast helper.
				ResultBean result = DataParse.getInstance().getDataInfoParse(
						response, ArticleDetailBean.class);

				if (result != null && result.isSuccess()
						&& result.getObject() != null) {

					ArticleDetailBean bean = (ArticleDetailBean) result
							.getObject();
					url = bean.getUrl();
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("articleID", articleID);
					setResult(1002, intent);
					finish();

				} else {
					ShowToast.showTipOfResult(thisActivity, result);
				}

			}
		};
	}

	private WebViewClient webViewClient = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView's own navigation in every case; the page is loaded
			// here only when the utility declines the url, so the link stays inside this WebView.
			if (!SholdOverrideUrlUtils.sholdOverrideUrl(view, url,
					thisActivity)) {
				wvContent.loadUrl(url);
			}
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			if (!TextUtils.isEmpty(title)) {
				// Only short titles replace the header: a 9-character page title is shown, while a
				// 10-character one leaves the intent's title in place.
				if (title.length() < 10) {
					setTitleContent(title);
				}
				return;
			}
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {};
		
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides once loading reaches 70, for example at 70 or 85, but stays visible at
			// 65.
			if (newProgress >= 70) {
				setVisProgressBar(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			// When goback returns false, handling ends here; otherwise the WebView steps back
			// through its history unless the current page is one of the two listed paths, and with
			// no history or on those paths the activity closes.
			if (!SholdOverrideUrlUtils.goback(wvContent, mUrl)) {
				return;
			}
			if (wvContent.canGoBack()
					&& !wvContent.getUrl().contains(
							"wechat/recommend/collect/")
					&& !wvContent.getUrl().contains(
							"wechat/user_upgrade/upgrade.php")) {
				wvContent.goBack();
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {

		// The system back action runs only when goback allows it; otherwise the press is consumed.
		if (SholdOverrideUrlUtils.goback(wvContent, mUrl)) {
			super.onBackPressed();

		}
	}

	public void loadUrl(String href) {
		url = href;
		wvContent.loadUrl(href);
		setVisProgressBar(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1002 and 2222222 reload the stored url field, and 1121 opens the upgrade
		// page under SettingURL.webHostURL.
		switch (resultCode) {
		case 1002:
		case 2222222:
			wvContent.loadUrl(url);
			break;

		case 1121:
			wvContent
					.loadUrl(SettingURL.webHostURL
							+ "/wechat/user_upgrade/upgrade.php?grade=4");
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the base class teardown runs.
		wvContent.destroy();
		super.onDestroy();
	};

	/**
	 * Wraps a body fragment in a full HTML page with a device-width, non-scalable viewport and a
	 * style that stretches every img to full width; for example "<p>x</p>" becomes the head
	 * string, then "<p>x</p>", then "</body></html>".
	 */
	public static String getHtmlData(String bodyHTML) {
		String head = "<html><head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0\">"
				+ "<style type=\"text/css\">img{" + "width: 100%;"
				+ "max-width: 100% !important;" + "}</style>"
				+ "<meta name=\"content-type\" content=\"text/html; charset=utf-8\">"
				+ "<meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\"></head>"
				+ "<body>";
		String foot = "</body></html>";
		return head + bodyHTML + foot;
	}
}
