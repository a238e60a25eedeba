/*
 * Loads one selected article's detail by the "articleID" intent extra and builds the page around
 * it: the article in a WebView, the author's avatar and name, view, praise and collect counts,
 * recent readers, similar articles and a collect toggle. getData, collectArticle and
 * uncollectArticle each post a Volley StringRequest tagged with TAG, and responseListener routes
 * replies by action ID: 0 to loadData, 1 and 2 to collect. loadData must succeed first, because it
 * stores url, moreUrl, authorFakeID and isCollect and attaches the collect button's listener that
 * the toggle actions rely on. onDestroy cancels requests still pending under TAG.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ArticleDetailBean;
import com.jaldevik.weixinmh.common.bean.ArticleDetailHeadBean;
import com.jaldevik.weixinmh.common.bean.ArticleDetailListBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ChoicenessParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.imagematerial.ImageMaterialMainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 精选文章详情页
 */
public class ArticleDetailWebActivity extends CommonBaseWXMHActivity {

	/**
	 * Article link taken from the detail reply in loadData; it stays null until then and is what
	 * the import button sends as "taskLink".
	 */
	private String url;
	private TextView tvWxName, tvCollectTip, tvMore, tvCountView,
			tvCountPraise, tvCountLike, tvRight;
	private WebView wvArticle;
	private LinearLayoutForListView lvArticle, llHead;
	private ImageView wxHeadImg, ivCollect;
	private LinearLayout llCollect;
	/**
	 * Starts from the server's value in loadData and is then updated by collect; it decides which
	 * request the collect button sends.
	 */
	private boolean isCollect;

	private LoadingDialog loadingDialog;
	private String articleID, moreUrl;
	private String authorFakeID; /* 公众号ID */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_article);
	}

	@Override
	public void initView() {
		super.initView();
		articleID = getIntent().getStringExtra("articleID");
		wvArticle = (WebView) findViewById(R.id.wv_article);
		llHead = (LinearLayoutForListView) findViewById(R.id.ll_head_layout);
		tvMore = (TextView) findViewById(R.id.tv_more);
		tvMore.setOnClickListener(ArticleDetailWebActivity.this);
		wxHeadImg = (ImageView) findViewById(R.id.iv_wx_header);
		tvWxName = (TextView) findViewById(R.id.tv_wx_name);
		tvWxName.setOnClickListener(ArticleDetailWebActivity.this);
		tvCollectTip = (TextView) findViewById(R.id.tv_collect_tip);
		lvArticle = (LinearLayoutForListView) findViewById(R.id.lv_article);

		tvCountView = (TextView) findViewById(R.id.tv_browse_count);
		tvCountPraise = (TextView) findViewById(R.id.tv_praise_count);
		tvCountLike = (TextView) findViewById(R.id.tv_like_count);
		llCollect = (LinearLayout) findViewById(R.id.ll_collect);
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		// The dialog is shown only for collect toggles and closed in collect, so the initial
		// detail load relies on the title progress bar instead.
		loadingDialog = new LoadingDialog(thisActivity,getString(R.string.collection));

		tvRight = (TextView) findViewById(R.id.tv_title_submit);
		tvRight.setText(R.string.import_lib);
		tvRight.setOnClickListener(ArticleDetailWebActivity.this);
		setTitleContent(R.string.article_detail);
		setVisBack(true).setOnClickListener(ArticleDetailWebActivity.this);
		setBackTitleContent(R.string.back).setOnClickListener(
				ArticleDetailWebActivity.this);
		WebSettings webSettings = wvArticle.getSettings();
		wvArticle.setWebChromeClient(chromeClient);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT>= 21) {
        	webSettings.setMixedContentMode (WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        
		// The detail request goes out last, after every view it fills and the WebView settings are
		// ready.
		getData();

	}

	@Override
	public void onClick(View v) {
		Map<String, String> map;
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_more:

			// moreUrl stays null until loadData stores it, so a tap before the detail arrives, or
			// on an article without that link, does nothing.
			if (TextUtils.isEmpty(moreUrl)) {
				return;
			}
			intent = new Intent(thisActivity, ArticleBaseWebActivity.class);
			intent.putExtra("url", moreUrl);
			startActivity(intent);

			break;

		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_collect:// 收藏/取消收藏
			// The current isCollect picks the opposite request: a collected article sends
			// uncollect as action 1, otherwise collect as action 2.
			loadingDialog.show();
			if (isCollect) {
				uncollectArticle();
			} else {
				collectArticle();
			}
			break;
		case R.id.iv_wx_header:
		case R.id.tv_wx_name:
			// The name gets its listener in initView but the avatar only in loadData, so this
			// check keeps an early tap on the name from opening a page with no account ID.
			if (TextUtils.isEmpty(authorFakeID)) {
				return;
			}
			intent = new Intent(this, ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.WX_DETAIL_WEB_ADDRESS
					+ authorFakeID);
			startActivity(intent);
			break;
		case R.id.tv_title_submit:
			map = new HashMap<String, String>();
			// The article link travels as "taskLink" in a serializable map together with
			// isToImport true; the button is made visible only in loadData when a non-empty url
			// was found, and the action is then recorded through ExtensionLogic.
			map.put("taskLink", url);
			intent = new Intent(thisActivity, ImageMaterialMainActivity.class);
			intent.putExtra("map", (Serializable) map);
			intent.putExtra("isToImport", true);
			startActivity(intent);
			ExtensionLogic.saveAction(3000007, this);
			break;

		}
	}

	/**
	 * @发送获取精选文章详情请求
	 */
	private void getData() {
		setVisProgressBar(true);
		// Action ID 0 marks this reply as the detail load in responseListener.
		StringRequest request = new StringRequest(responseListener(0),
				errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The parameters are built when the request is sent, reading articleID at that
				// moment.
				ChoicenessParam param = new ChoicenessParam(thisActivity);
				return param.getArticleInfo(articleID);
			}

		};
		requestManager.post(false, TAG, request);
	}

	/* 取消收藏 */
	private void uncollectArticle() {
		StringRequest request = new StringRequest(responseListener(1),
				errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ChoicenessParam param = new ChoicenessParam(thisActivity);
				return param.uncollectArticle(articleID);
			}
		};

		requestManager.post(false, TAG, request);

	}

	/* 收藏 */
	private void collectArticle() {
		StringRequest request = new StringRequest(responseListener(2),
				errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ChoicenessParam param = new ChoicenessParam(thisActivity);
				return param.collectArticle(articleID);
			}
		};

		requestManager.post(false, TAG, request);
	}

	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {

			public void onResponse(String response) {
				// Any nonzero ID is handled as a collect toggle; only 0 reaches loadData.
				if (actionID != 0) {
					collect(response, actionID);
				} else {
					loadData(response);
				}
			}
		};
	}

	/* 结果处理 */
	private void collect(String response, int actionID) {
		// The dialog is closed before parsing so it also disappears on a failed result; a null or
		// unsuccessful result shows a toast and leaves isCollect and the button look unchanged.
		loadingDialog.dismiss();
		ResultBean result = DataParse.getInstance().actionDataParse(response);
		if (result == null || !result.isSuccess()) {
			ShowToast.showTipOfResult(thisActivity, result);
			return;
		}
		int collectTip, collectRes, llBg, tvc;
		// Action 1, a successful uncollect, restores the blue outline, blue heart and collect
		// text; any other ID shows the red, white-heart collected look, and isCollect becomes true
		// only for 2.
		if (actionID == 1) {
			collectTip = R.string.collect;
			collectRes = R.drawable.ic_blueheart;
			llBg = R.drawable.btn_blue_frame_big_corners;
			tvc = R.color.c_blue;
			isCollect = false;
		} else {
			collectTip = R.string.collected;
			collectRes = R.drawable.ic_white_heart;
			llBg = R.drawable.btn_red;
			tvc = R.color.c_white;
			isCollect = actionID == 2;
		}
		tvCollectTip.setText(collectTip);
		ivCollect.setImageResource(collectRes);
		llCollect.setBackgroundResource(llBg);
		tvCollectTip.setTextColor(getResources().getColor(tvc));
	}

	private void loadData(String response) {
		// The bar is hidden on arrival and shown again only when there is a url to load;
		// chromeClient hides it once progress passes 50.
		setVisProgressBar(false);
		if (TextUtils.isEmpty(response)) {
			return;
		}
		ResultBean result = DataParse.getInstance().getDataInfoParse(response,
				ArticleDetailBean.class);

		if (result != null && result.isSuccess()
				&& result.getObject() != null) {

			ArticleDetailBean bean = (ArticleDetailBean) result.getObject();

			url = bean.getUrl();
			if (!TextUtils.isEmpty(url)) {
				setVisProgressBar(true);
				wvArticle.loadUrl(url);

				tvRight.setVisibility(View.VISIBLE);
			}

			ImageLoaderTools.getImage50Round(bean.getAuthorHeadImg(), wxHeadImg);
			wxHeadImg.setOnClickListener(ArticleDetailWebActivity.this);
			tvWxName.setText(TextUtil.isEmpty(bean.getAuthorGzName()));
			List<ArticleDetailHeadBean> history = bean.getViewedUserList();
			this.authorFakeID = bean.getAuthorFakeID();

			// The readers' strip and its caption appear only for a non-empty list; null or empty
			// leaves them as the layout defines.
			if (history != null && !history.isEmpty()) {
				llHead.setAdapter(new ReadHeadAdapter(thisActivity, history));
				findViewById(R.id.hsv_head).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_tip_read).setVisibility(View.VISIBLE);
			}

			this.moreUrl = bean.getMoreArticleLink();

			this.isCollect = bean.isCollect();
			// Only the collected state is drawn here; an uncollected article keeps the layout's
			// default look.
			if (isCollect) {
				ivCollect.setImageResource(R.drawable.ic_white_heart);
				llCollect.setBackgroundResource(R.drawable.btn_red);
				tvCollectTip.setText(R.string.collected);
				tvCollectTip
						.setTextColor(getResources().getColor(R.color.c_white));
			}

			// The toggle becomes clickable only after the server's collect state is known, so the
			// first tap sends the matching request.
			llCollect.setOnClickListener(ArticleDetailWebActivity.this);

			tvCountView.setText(TextUtil.isEmpty(bean.getViewCount()));// 浏览次数
			tvCountPraise.setText(TextUtil.isEmpty(bean.getPraiseCount()));// 赞
			tvCountLike.setText(TextUtil.isEmpty(bean.getCollectCount()));// 文章收藏次数

			List<ArticleDetailListBean> subList = bean.getSimilarArticleList();
			if (subList != null && !subList.isEmpty()) {
				lvArticle
						.setAdapter(new SubArticleAdapter(thisActivity, subList));
			}

			// This return keeps the toast below for null, unsuccessful or object-less results
			// only.
			return;
		}
		ShowToast.showTipOfResult(thisActivity, result);

	}

	@Override
	protected void onDestroy() {
		// Requests posted under TAG that are still pending are cancelled before the base teardown.
		requestManager.cancelRequest(TAG);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {};
		public void onProgressChanged(WebView view, int newProgress) {
			// The check is strictly above 50: progress 51 hides the bar, while 50 keeps it
			// visible.
			if (newProgress > 50) {
				setVisProgressBar(false);
			}
		}
	};


}
