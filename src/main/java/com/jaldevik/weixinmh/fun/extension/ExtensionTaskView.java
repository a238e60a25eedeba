/*
 * Shows a task's detail page. setUIData picks the action label from taskType, shows either the
 * detail panel or the open-link row, then configures the embedded WebView and loads the task's
 * link. Through setListenr, taps on the panel and the link go to the base view's listener ol.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

/**
 * 类描述：任务详情UI 类名称：ExtensionTaskView
 */
public class ExtensionTaskView extends BaseWXMHView {

	/**
	 * 体验活动view
	 */
	private LinearLayout	view_wz_detail;

	/** 打开链接 */
	protected TextView		task_open_link;
	// 打开链接的布局
	private LinearLayout	task_open_link_linearlayout;

	public WebView			task_webview;

	public ExtensionTaskView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@Override
	public void initUI() {
		super.initUI();

		task_open_link = (TextView) findViewById(R.id.task_open_link);
		task_webview = (WebView) findViewById(R.id.task_webview);
		view_wz_detail = (LinearLayout) findViewById(R.id.view_wz_detail);
		task_open_link_linearlayout = (LinearLayout) findViewById(R.id.task_open_link_linearlayout);

		setBackTitleContent("返回");
		setTitleContent("任务详情");

	}

	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		// Looked up again by id; it is the same view that initUI stores in view_wz_detail.
		findViewById(R.id.view_wz_detail).setOnClickListener(ol);
		task_open_link.setOnClickListener(ol);
	}

	/**
	 * 功能描述：设置数据
	 * void
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public void setUIData(Map<String, String> map) {
		if (map != null && !map.isEmpty()) {
			
			// An unknown or missing taskType leaves the layout's default label.
			if ("2".equals(map.get("taskType"))) {
				view_wz_detail.setVisibility(View.GONE);
				task_open_link.setText("保存图片，打开图文素材");
			}else if ("1".equals(map.get("taskType"))) {
				task_open_link.setText("导入到我的图文素材");
			}else if ("3".equals(map.get("taskType"))) {
				task_open_link.setText("复制微信号，打开微信");
			}

			// One of the two areas is hidden here. A taskStatus or userType of "1" hides the
			// open-link row, and any other value hides the detail panel. Type "2" has already
			// hidden the detail panel above, so in that case both can end up hidden.
			if ("1".equals(map.get("taskStatus")) || "1".equals(map.get("userType"))) {
				task_open_link_linearlayout.setVisibility(View.GONE);
			} else {
				view_wz_detail.setVisibility(View.GONE);
			}


			WebSettings webSettings = task_webview.getSettings();
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			// 不支持缩放
			webSettings.setSupportZoom(false);
			webSettings.setBlockNetworkImage(false);// 是否阻止加载图片
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.supportMultipleWindows();
			webSettings.setAllowFileAccess(false);// 不允许访问文件
			webSettings.setNeedInitialFocus(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webSettings.setLoadWithOverviewMode(true);
			webSettings.setLoadsImagesAutomatically(true);

			task_webview.setHorizontalScrollbarOverlay(true);
			task_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webSettings.setDomStorageEnabled(true);
			// setMixedContentMode exists only from API 21, so older devices keep the WebView
			// default.
			if (Build.VERSION.SDK_INT >= 21) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// A missing taskLink becomes the string "null" and is loaded as is.
			task_webview.loadUrl(map.get("taskLink")+"");
			
		}
	}
}
