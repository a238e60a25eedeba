/*
 * Shows a web page inside DiagnosticDeatilWebViewView and sets up the title bar, share icon and
 * copy-link button according to the "chooseType" entry of the "map" intent extra. Tapping the
 * title share icon picks or downloads a bitmap and opens a SelectPopupWindow. A share button in
 * that popup then passes the URL, the bitmap and texts to WXUtil.shareArticle. The back control
 * first lets the view step back through its own count of in-page navigations, and only then
 * finishes the activity.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.toast.CommonImageToast;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.tool.wxtool.WXUtil;
import com.jaldevik.weixinmh.common.utils.GetImageUtils;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity;

import java.util.Map;

public class DiagnosticDeatilWebViewActivity extends CommonBaseWXMHActivity {

	private DiagnosticDeatilWebViewView professionalsView;
	/**
	 * Loaded into the web view, copied by the copy-link button and shared; every share except the
	 * ExtensionTaskDetailActivity case appends "&s=1" to it.
	 */
	private String diaWebUrl;
	private String chooseType;
	/**
	 * onCreate requires this serializable extra and its "chooseType" key; a missing extra makes
	 * map.get throw NullPointerException.
	 */
	private Map<String, String> map;
	/**
	 * Created anew on each tap of the title share icon; both share-button cases dismiss it, so
	 * they rely on that tap having happened first.
	 */
	private SelectPopupWindow menuWindow;
	/**
	 * Set only in the RankFragmentActivity case and formatted into share_wx_content_1 as the share
	 * description.
	 */
	private String rankNum;
	/**
	 * Image handed to shareArticle, chosen when the share icon is tapped; in the
	 * ExtensionTaskDetailActivity case it keeps its previous value until DataImage finishes.
	 */
	private Bitmap bitmap;
	/**
	 * Cover image URL, read only for ExtensionTaskDetailActivity and downloaded by DataImage.
	 */
	private String iamgeUrl;
	/**
	 * Used as both share title and share description in the ExtensionTaskDetailActivity case.
	 */
	private String title;
	/**进度提示框对象*/
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 视图层
		professionalsView = new DiagnosticDeatilWebViewView(this, R.layout.activity_professionals);
		setContentView(professionalsView);
		professionalsView.setListenr(this);
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		chooseType = map.get("chooseType");
		professionalsView.setVisProgressBar(false);
		// Every branch loads "content_url". The branches differ in the title resource, whether
		// setShareBtn is called, whether setBooleanTile stops page titles replacing the header,
		// and whether a copy button appears. An unrecognised chooseType loads no page.
		if("DiagnosticDeatilActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			professionalsView.setShareBtn();
			professionalsView.setTitleContent(R.string.test_result);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
		}else if("RankFragmentActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			this.rankNum = map.get("rankNum");
			professionalsView.setShareBtn();
			professionalsView.setTitleContent(R.string.rank_detail);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
		}else if("ExtensionOrderDetailActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			// Only this branch shows tv_title_submit, which onClick handles as copying the link.
			professionalsView.setTextVisSubmit(R.string.copy_link);
			professionalsView.setTitleContent(R.string.article_detail);
			professionalsView.setBooleanTile(false);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
		}else if("ExtensionHistoryActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			professionalsView.setTitleContent(R.string.article_detail);
			professionalsView.setBooleanTile(false);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
		}else if("ExtensionUserInfoAddActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			professionalsView.setTitleContent(R.string.generalize_protocol);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
		}else if("ExtensionOrderCodeActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			professionalsView.setBooleanTile(false);
			professionalsView.setTitleContent(R.string.generalize_help);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
		}else if("ExtensionTaskDetailActivity".equals(chooseType)){
			this.diaWebUrl = map.get("content_url");
			this.iamgeUrl = map.get("cover");
			this.title = map.get("title");
			professionalsView.setBooleanTile(false);
			professionalsView.setTitleContent(R.string.article_detail);
			professionalsView.setBackTitleContent(R.string.back);
			professionalsView.setDataWeb(this.diaWebUrl);
			professionalsView.setShareBtn();
		}
		// Kept false so a tap on ll_back goes through webBack.
		falgBack = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The share texts depend on chooseType. The final shareArticle argument is 1 here and 2
		// under btn_share_friends.
		case R.id.btn_share_friend:
			menuWindow.dismiss();
			if("RankFragmentActivity".equals(chooseType)){
				new WXUtil(DiagnosticDeatilWebViewActivity.this).shareArticle(diaWebUrl+ "&s=1", bitmap, getString(R.string.share_wx_content_2), String.format(getString(R.string.share_wx_content_1), rankNum), 1);
			}else if("ExtensionTaskDetailActivity".equals(chooseType)){
				new WXUtil(DiagnosticDeatilWebViewActivity.this).shareArticle(diaWebUrl, bitmap, title, title, 1);
			}else{
				new WXUtil(DiagnosticDeatilWebViewActivity.this).shareArticle(diaWebUrl+ "&s=1", bitmap, getString(R.string.share_wx_content_3), getString(R.string.share_wx_content_4), 1);
			}
			break;
		case R.id.btn_share_friends:
			menuWindow.dismiss();
			if("RankFragmentActivity".equals(chooseType)){
				new WXUtil(DiagnosticDeatilWebViewActivity.this).shareArticle(diaWebUrl+ "&s=1", bitmap, getString(R.string.share_wx_content_5),String.format(getString(R.string.share_wx_content_1), rankNum), 2);
			}else if("ExtensionTaskDetailActivity".equals(chooseType)){
				new WXUtil(DiagnosticDeatilWebViewActivity.this).shareArticle(diaWebUrl, bitmap, title, title, 2);
			}else{
				// The same string serves as both title and description here.
				new WXUtil(DiagnosticDeatilWebViewActivity.this).shareArticle(diaWebUrl+ "&s=1", bitmap, getString(R.string.share_wx_content_6), getString(R.string.share_wx_content_6), 2);
			}
			
			
			break;
		case R.id.ll_back:
			// webBack returns true only when its navigation count is zero; otherwise it goes back
			// one page and the activity stays open.
			if(!falgBack){
				if(professionalsView.webBack()){
					finish();
				}
			}
			break;
		case R.id.iv_title_share:
			// The bitmap is set before the popup appears, so a share button can use it. Rank pages
			// use icon_rank_share, task details use the downloaded cover, and every other case
			// uses icon_wx_applogo.
			if("RankFragmentActivity".equals(chooseType)){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rank_share);
			}else if("ExtensionTaskDetailActivity".equals(chooseType)){
				// The download runs off the main thread; onPostExecute stores the result on the
				// main thread.
				new DataImage().execute(iamgeUrl);
			}else{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wx_applogo);
			}
			menuWindow = new SelectPopupWindow(DiagnosticDeatilWebViewActivity.this, this);
			menuWindow.showAtLocation(professionalsView.activity_professionals_webview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_title_submit:
			// Copies the stored URL without the "&s=1" suffix that sharing adds.
			StringTool.copy(this, diaWebUrl);
			CommonImageToast.showImageMessage(this, R.layout.view_toast_image_copy);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void callBackData(Object urlType) {
		super.callBackData(urlType);
		String flag = (String) urlType;
		if (flag.contains("\"ok\"")) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			StartIntent.getStartIntet().setIntentStrAction(DiagnosticDeatilWebViewActivity.this, HistoryActivity.class, "GropMessage");
			finish();
			CommonToast.show(R.string.send_succeed, this);
		} else {
			CommonToast.show(R.string.send_invain, this);
		}
	}
	
	/**
	 * 
	 * 图片转换
	 * 
	 */
	class DataImage extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// 图片请求地址
			try {
				// Any exception is printed and null is returned, so onPostExecute leaves the
				// previous bitmap in place.
				return (Bitmap) GetImageUtils.getData(params[0],
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				bitmap = result;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity's own teardown.
		professionalsView.activity_professionals_webview.destroy();
		super.onDestroy();
	}
	//按键事件 按下返回键关闭当前界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes at once without stepping back through web pages, unlike ll_back.
		// False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
