/*
 * Shows one history entry from the extras set by HistoryActivity: dateTime, content and
 * contentUrl. onBaseCreate sets the layout and reads the extras, and initViews relies on those
 * fields. A non-empty contentUrl loads that page into a WebView with JavaScript enabled, and the
 * progress bar shows until the page finishes. A non-empty content then hides the WebView and shows
 * the text with its converted time, so the text wins when both are set. The back area finishes the
 * activity.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

/**
 * 功能描述:文章界面
**/
public class HistoryDetailActivity extends BaseWMHActivity implements View.OnClickListener{

	private LinearLayout ll_title_head;
	private TextView tv_title_content;
	private TextView tv_title_lltext;
	private ImageView iv_title_back;
	private ProgressBar pb_title_progressbar;
	private WebView wv_content;
	private RelativeLayout rl_content;
	private TextView tv_content;
	private TextView tv_time;
	
	/**
	 * Send time, already converted from seconds by TimeUtil.getSecondToDate in getValues.
	 */
	private String time;
	private String content;
	private String contentUrl;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.history_record_detail_layout);
		getValues();
	}

	/**
	 * 得到参数
	 */
	private void getValues() {
		time = getIntent().getStringExtra("dateTime");
		//秒转为日期
		time = TimeUtil.getSecondToDate(time);
		content = getIntent().getStringExtra("content");
		contentUrl = getIntent().getStringExtra("contentUrl");
	}

	//初始化显示
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		ll_title_head = (LinearLayout) findViewById(R.id.ll_back);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		iv_title_back = (ImageView) findViewById(R.id.iv_back);
		//显示返回按钮
		iv_title_back.setVisibility(View.VISIBLE);
		//标题
		tv_title_content.setText("内容");
		//返回提示字
		tv_title_lltext = (TextView) findViewById(R.id.tv_back);
		tv_title_lltext.setVisibility(View.VISIBLE);
		tv_title_lltext.setText("群发历史");
		//进度条
		pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
		//正文消息显示
		rl_content = (RelativeLayout) findViewById(R.id.rl_history_record_detail_content);
		//正文内容显示
		tv_content = (TextView) findViewById(R.id.tv_history_record_detail_content);
		//发送时间显示
		tv_time = (TextView) findViewById(R.id.tv_history_record_detail_time);
		//查看原文显示
		wv_content = (WebView) findViewById(R.id.wv_history_record_detail_content);
		ll_title_head.setOnClickListener(this);
		// The null check comes first, so a missing URL skips the WebView setup without calling
		// equals on null.
		if(contentUrl != null && !contentUrl.equals("")){
			//显示进度条
			if(pb_title_progressbar != null){
				pb_title_progressbar.setVisibility(View.VISIBLE);
			}
			if (wv_content !=null) {
				wv_content.setVisibility(View.VISIBLE);
				rl_content.setVisibility(View.GONE);
				wv_content.getSettings().setJavaScriptEnabled(true);
				wv_content.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {//页面加载完成隐藏进度条
						// Runs after each finished page, including pages reached by following
						// links inside the WebView.
						pb_title_progressbar.setVisibility(View.GONE);
					}
					/*
					 * 当有跳转页面时调用这个方法
					 */
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading the URL in the same view and returning true keeps link
						// navigation inside this WebView rather than passing it to another app.
						view.loadUrl(url);
						return true;
					}
				});
				// 加载需要显示的网页
				wv_content.loadUrl(contentUrl);
			}
		}
		//内容消息显示
		if (content != null && !content.equals("")) {
			// Runs after the URL branch, so when both extras are set the text block is what stays
			// visible while the page may still load in the hidden WebView.
			wv_content.setVisibility(View.GONE);
			rl_content.setVisibility(View.VISIBLE);
			// 设置内容文本
			tv_content.setText(content);
			// 设置内容时间
			tv_time.setText(time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Only the back area is registered with this listener here, so other ids fall through.
			this.finish();
			break;
		default:
			break;
		}
	}

}
