/*
 * Shows a ranking web page in a WebView and links it to the app's login, collection and main
 * screens. The page address is the ranking base address followed by query parameters for app
 * version, device id, OS, a generated key and a fake ID. Links containing "l=a_auth" are not
 * loaded; instead a loading dialog is shown and AuthorizationHelper is asked for authorization
 * info. The reply comes back through the handler into messageCallBack, which opens
 * AuthorizationActivity for a result, and three result codes reload the page. Back handling steps
 * back through web history except on the recommend home page, and may start MainActivity when the
 * screen was opened from a push.
 */
package com.jaldevik.weixinmh.fun.ranking;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.HttpConstant;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

/**
 * 
 * Description:公众号排名
 * 
 *
 */
public class RankWebActivity extends CommonBaseWXMHActivity {

	/**
	 * Collect button in the title bar; isShowCollect shows it only on recommend home pages.
	 */
	private TextView tv;
	private String url; // 加载的url
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the auth link; the dialog stays up
			// until messageCallBack dismisses it.
			if (url.contains("l=a_auth")) {
				loadingDialog.show();
				authorizationHelper.getWXAuthoriztionInfo();// 验证
				return true;
			}

			// Every other URL is left to SholdOverrideUrlUtils, whose return value decides whether
			// the WebView loads it.
			return SholdOverrideUrlUtils.sholdOverrideUrl(view, url,
					thisActivity);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			// Only non-empty titles shorter than 10 characters replace the title bar; longer
			// titles keep the current one.
			if (!TextUtils.isEmpty(title) && title.length() < 10) {
				setTitleContent(title);
			}

			isShowCollect(url);

		}
	};
	private WebView wvMainContent;
	private String str1;
	private String str2;
	private String str3;
	private String str4;
	private AuthorizationHelper authorizationHelper;
	private LoadingDialog loadingDialog;
	/**
	 * Hides the progress bar once loading reaches 70%, before the page has fully finished.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress >= 70) {
				setVisProgressBar(false);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}
	};
	/**
	 * Read from the "isPush" extra; back() starts MainActivity only when this is true.
	 */
	private boolean isPush;
	private String jumpUrl;
	/**
	 * False until the first onResume, so the first resume after creation does not reload the page;
	 * every later resume does.
	 */
	private boolean isLoad;

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// The reply is asynchronous, so it is dropped if the activity has already gone away.
		if (thisActivity == null || isFinishing() || isDestroy) {
			return;
		}
		loadingDialog.dismiss();// 关闭进度条
		// msg.obj is taken as the uuid; a null or empty value is treated as a network failure.
		String content = (String) msg.obj;
		if (TextUtils.isEmpty(content)) {
			CommonToast.show(R.string.net_error_tip, thisActivity);
		} else {
			Intent intent = new Intent(thisActivity, AuthorizationActivity.class);
			intent.putExtra("uuid", content);
			intent.putExtra("redirect", "from=guzhi");
			// onActivityResult checks only the result code, so request code 10000 is not used to
			// tell replies apart.
			startActivityForResult(intent, 10000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_web);
	}

	@Override
	public void initView() {
		super.initView();

		isPush = getIntent().getBooleanExtra("isPush", false);
		jumpUrl = getIntent().getStringExtra("jumpUrl");
		// The base address is joined straight to "v=" with no separator added, so it must already
		// end where a query parameter can start.
		url = TextUtils
				.concat(SettingURL.RANK_WEB_ADDRESS, "v=",
						AppUtils.getAppVersionName(this), "&i=",
						AppUtils.getImei(this), "&os=", "Android", "&m=",
						HttpConstant.generateKay(), "&fakeID=",
						TextUtil.isEmpty(Constants.UserFakeID)).toString();

		wvMainContent = (WebView) findViewById(R.id.wv_content);
		
		tv = (TextView) findViewById(R.id.tv_title_send);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.collect1);
		tv.setOnClickListener(this);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_collection, 0);

		loadingDialog = new LoadingDialog(thisActivity, getString(R.string.loading));							
		// The helper posts its result to mMyHandler, which leads to messageCallBack.
		authorizationHelper = new AuthorizationHelper(mMyHandler, loadingDialog, thisActivity);

		WebSettings webSettings = wvMainContent.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);

		wvMainContent.setHorizontalScrollbarOverlay(true);
		wvMainContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// 支持的时候打开local stroage
		webSettings.setDomStorageEnabled(true);

		// Mixed-content modes exist from API 21; compatibility mode lets a secure page load some
		// insecure resources.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings
					.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		wvMainContent.setWebChromeClient(chromeClient);
		wvMainContent.setWebViewClient(webViewClient);
		// Both clients are set before loading so the first page already goes through auth
		// interception and title handling.
		wvMainContent.loadUrl(url);

		setVisProgressBar(true);

		setBackTitleContent(R.string.back).setOnClickListener(this);
		setVisBack(true).setOnClickListener(this);
		
		isLoad = false;
	}
	
	@Override
	protected void onDestroy() {
		wvMainContent.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading when the user comes back shows changes made elsewhere, such as after visiting
		// the collection page.
		if (isLoad) {
			wvMainContent.reload();
		}
		isLoad = true;
	}

	/**
	 * 收藏按钮的显示
	 * 
	 * @param url
	 */
	private void isShowCollect(String url) {
		// A substring match, so any URL containing this path counts as the home page.
		if (url.contains("wechat/recommend/home/")) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 启动MainActivity
	 */
	private void back() {
		App app = (App) getApplication();
		// Example: isPush true, MainActivity not running, tabJump "valueTab" gives page 1; "meTab"
		// gives 3; "msgTab", null or any other value gives 0. Otherwise nothing is started.
		if (isPush && !app.isExistForMainActivity()) {
			Intent intent = new Intent(thisActivity, MainActivity.class);
			int page = 0;
			String tabJump = getIntent().getStringExtra("tabJump");
			if (tabJump != null && !"msgTab".equals(tabJump)) {
				if ("bibleTab".equals(tabJump) || "valueTab".equals(tabJump) || "spreadTab".equals(tabJump)) {
					page = 1;
				} else if ("meTab".equals(tabJump)) {
					page = 3;
				}
			}

			intent.putExtra("page", page);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// back() runs before super so MainActivity is started before this activity finishes.
		back();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			// On the home page the back button leaves the activity even if the WebView still has
			// history.
			if (wvMainContent.canGoBack() && !wvMainContent.getUrl().contains("wechat/recommend/home/")) {
				wvMainContent.goBack();
			} else {
				back();
				finish();
			}
			break;
		case R.id.tv_title_send:
			// When this returns false no page is opened here.
			if (StartIntent.startActivityOfLogin(thisActivity)) {// 先判断用户是否已经登录
				Intent intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
				intent.putExtra("url", SettingURL.COLLECT_WEB_ADDRESS);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any of these three result codes reloads the page, whatever request they answer.
		if (resultCode == 1002 || resultCode == 10001 || resultCode == 2222222) {// 刷新webView
			wvMainContent.reload();
		}
	}
}
