/*
 * Hosts the main web page in a WebView and links it to the native authorization flow. initView
 * builds the page URL from the app version, the IMEI value from AppUtils, a generated key and the
 * user's fakeID, then sets up the WebView and loads it. When the page navigates to a URL
 * containing "l=a_auth", the loading dialog opens and AuthorizationHelper is asked for
 * authorization info. Its reply reaches the handler, which opens AuthorizationActivity. The back
 * control in MainActivity follows the WebView's history, and some activity results reload the
 * starting URL.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.HttpConstant;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;

public class MainFragment extends BaseWMHFragment {
	private MainActivity mainActivity;
	private WebView wvMainContent;
	private String url;
	private ImageView ivTitleMore;
	private LoadingDialog loadingDialog;
	private AuthorizationHelper authorizationHelper;
	/**
	 * AuthorizationHelper is built with this handler, and msg.obj is read as a uuid string.
	 * Nothing happens once the activity is finishing or destroyed, so the dialog and the activity
	 * start never touch a dead window. An empty uuid only shows the network-error toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroy) {
				loadingDialog.dismiss();
				String uuid = (String) msg.obj;
				if (TextUtils.isEmpty(uuid)) {
					CommonToast.show(R.string.net_error_tip, mainActivity);
				} else {
					Intent intent = new Intent(mainActivity, AuthorizationActivity.class);
					intent.putExtra("uuid", uuid);
					intent.putExtra("redirect", "from=guzhi");
					// Request code 10000. onActivityResult reloads the page on result 10001.
					startActivityForResult(intent, 10000);
				}
			}
		}
	};
	
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 页面请求授权时走公众号授权流程
			if (url.contains("l=a_auth")) {
				loadingDialog.show();
				authorizationHelper.getWXAuthoriztionInfo();
				// Returning true stops the WebView from loading the auth URL itself. Every other
				// URL is left to SholdOverrideUrlUtils, whose return value decides this.
				return true;
			}
			return SholdOverrideUrlUtils.sholdOverrideUrl(view, url, mainActivity);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		}

	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress of 20 or less changes nothing. After that, the back control is visible
			// while canGoBack is true and gone otherwise.
			if (newProgress > 20) {
				if (view.canGoBack()) {
					mainActivity.setBack(View.VISIBLE, MainFragment.this);
				} else {
					mainActivity.setBack(View.GONE, MainFragment.this);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
		// The layout root is the WebView itself, so it is cast and returned directly. isCreateView
		// must be true before lazyLoad or onInvisible act.
		wvMainContent = (WebView) inflater.inflate(R.layout.fragment_mian_layout, container, false);
		isCreateView = true;
		initView();
		return wvMainContent;
	}

	private void initView() {
		// fragmentActivity comes from the base fragment and must be a MainActivity. The more icon
		// is in the activity's layout, not the fragment's.
		mainActivity = (MainActivity) fragmentActivity;
		ivTitleMore = (ImageView) mainActivity.findViewById(R.id.iv_title_detail);
		ivTitleMore.setOnClickListener(this);
		UserBean user = GetUserUtil.getUser();
		String fakeID = "";
		if (user != null)
			fakeID = user.getFakeId();
		loadingDialog = new LoadingDialog(fragmentActivity, getString(R.string.loading));
		authorizationHelper = new AuthorizationHelper(handler, loadingDialog, mainActivity);
		// Query order is v, i, os=Android, m, fakeID. The result is kept in url so
		// onActivityResult can reload the same address.
		url = TextUtils.concat(SettingURL.MAIN_WEB_ADDRESS, "?", "v=", AppUtils.getAppVersionName(fragmentActivity),
				"&i=", AppUtils.getImei(fragmentActivity), "&os=Android",
				"&m=", HttpConstant.generateKay(),
				"&fakeID=", TextUtil.isEmpty(fakeID)).toString();
		WebSettings settings = wvMainContent.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setBlockNetworkImage(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.supportMultipleWindows();
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);
		wvMainContent.setHorizontalScrollbarOverlay(true);
		wvMainContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		settings.setDomStorageEnabled(true);
		// Mixed content mode exists only from API 21 on. Compatibility mode lets an HTTPS page
		// load some HTTP resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		wvMainContent.setWebChromeClient(chromeClient);
		wvMainContent.setWebViewClient(webViewClient);
		wvMainContent.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		wvMainContent.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_detail:
			startActivityForResult(new Intent(mainActivity, MoreDetailActivity.class), 10111);
			break;
		// Both back views step the WebView back one page. With no history the click does nothing.
		case R.id.tv_back:
		case R.id.iv_back:
			if (wvMainContent.canGoBack()) {
				wvMainContent.goBack();
			}
			break;
		}

	}

	@Override
	protected void lazyLoad() {
		// Acts only when the fragment is visible and its view exists. It shows the more icon
		// again, because onInvisible hides it.
		if (!isVisible || !isCreateView) {
			return;
		}
		if (wvMainContent.canGoBack()) {
			mainActivity.setBack(View.VISIBLE, this);
		}
		ivTitleMore.setImageResource(R.drawable.ic_more);
		ivTitleMore.setVisibility(View.VISIBLE);
		ivTitleMore.setOnClickListener(this);
		
	}

	@Override
	protected void onInvisible() {
		// Acts only once the fragment is hidden and its view exists. It clears the back control
		// with a null fragment.
		if (isVisible || !isCreateView) {
			return;
		}
		mainActivity.setBack(View.GONE, null);
		ivTitleMore.setVisibility(View.GONE);
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MoreDetailActivity sets result 10001 after re-checking authorization and 2222222 after
		// an industry pick. Either code reloads the original URL, and the request code is not
		// checked.
		if(resultCode == 10001 || resultCode == 2222222){
			wvMainContent.loadUrl(url);
		}
	}
}
