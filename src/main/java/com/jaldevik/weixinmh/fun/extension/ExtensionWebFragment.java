/*
 * Hosts the extension web page in a WebView inside MainActivity and handles the native side around
 * it. initView builds the page URL from the fan count and the previous visit time, configures and
 * loads the WebView, and starts a history query whose read counts are averaged and saved.
 * Depending on the login flag, it then either marks the user as a newbie or asks the server for
 * the menu status. Server replies come back through responseListener by action ID: 0 is the menu
 * status, which can append isNewbie to the URL; 1 is a coupon dialog; 2 is index data holding the
 * level, the spread role and any pending order. lazyLoad, onResume and onActivityResult reload the
 * shared url, and the isLoad and isRefresh flags decide when extra requests run.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.CouponBean;
import com.jaldevik.weixinmh.common.bean.ExtensionIndexBean;
import com.jaldevik.weixinmh.common.bean.ExtensionIndexInfoBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryrecordLogic;
import com.jaldevik.weixinmh.fun.login.LoginDay;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.log.FansLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionWebFragment extends BaseWMHFragment implements IDialog{
	private WebView wvMainContent;
    /**
     * isLoad is set by parseData once the menu status arrives, and lazyLoad consumes it to fetch
     * index data one time. isRefresh stays false for the first onResume after initView, and page
     * URLs containing "status" clear it again so the next resume skips its reload.
     */
    private boolean isLoad,isRefresh;
    /**
     * Built in initView. The phone-login branch or parseData can later append "&isNewbie=", so
     * reloads after that point carry the flag.
     */
    private String url;
    
    private MainActivity mainActivity;
    private RelativeLayout rlTitleRight;
    /**
     * Taken from index data when it is above -1, and handed to ExtensionOrderCodeActivity as the
     * "strType" extra.
     */
    private int newPendingConfirmSpreadID;
    private DialogTools dialogTools;
    private boolean isPush;
    private UserBean nowBean;
    /**
     * Either "Y" or "N". It stays null when neither login flag is set and parseData has not
     * succeeded, and it is sent with the coupon request.
     */
    private String isNewbie;
    /**
     * Null until index data arrives. It holds the spread role that is forwarded to
     * GeneralizeCenterActivity.
     */
    private String userType;
	
	private DialogTools couponDialog;
    
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout's root view is the WebView itself, so the inflated view is returned as the
		// fragment's view.
		wvMainContent = (WebView)inflater.inflate(R.layout.fragment_mian_layout, container, false);
		// Lets the lazyLoad and onInvisible guards proceed now that the views exist.
		isCreateView = true;
		isLoad = false;
		initView();
		return wvMainContent;
	}

	private void initView() {
		mainActivity = (MainActivity)fragmentActivity;
		rlTitleRight = (RelativeLayout)mainActivity.findViewById(R.id.tv_header_layout);
		rlTitleRight.setOnClickListener(this);
		
		nowBean = GetUserUtil.getUser();
		if(nowBean !=null){
			nowBean.getFakeId();
		}
		// Read before it is overwritten below, so the URL carries the previous visit. The stored
		// value is whole seconds; for example, 12,345,678 ms is stored as "12345".
		String lastVisitTime = SharedPreferenceManager.getValues(mainActivity, "lastVisitTime");//上次抽成页面最后一次访问的时间
		String fansNumber = DiagnosticLogic.getFansNumber(nowBean);
		url = SettingURL.getWebParam(fragmentActivity, SettingURL.EXTENSION_WEB_ADDRESS) + "&fansNum=" +fansNumber +"&lastVisitTime="+lastVisitTime;
		//更新抽成页面访问时间
		SharedPreferenceManager.putKeyValues(mainActivity, "lastVisitTime", String.valueOf(System.currentTimeMillis()/1000));//注意存储的应该是秒
		
		WebSettings webSetting = wvMainContent.getSettings();
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setJavaScriptEnabled(true); // 设置js为可用
		webSetting.setUseWideViewPort(true); // 缩放至屏幕大小
		webSetting.setSupportZoom(false); // 设置不支持缩放
		webSetting.setBlockNetworkImage(false); // 网络图片不阻止
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 图片自适应屏幕
		webSetting.supportMultipleWindows();
		webSetting.setAllowFileAccess(true); // 设置可以访问文件
		webSetting.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
		webSetting.setBuiltInZoomControls(true); // 设置支持缩放
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持js弹窗
		webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕大小
		webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片

		//滚动条相关设置
		wvMainContent.setHorizontalScrollbarOverlay(true);
		wvMainContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
		// 设置存储
		webSetting.setDomStorageEnabled(true);
		// Mixed-content mode only exists from API 21 on, so older devices keep their default.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
		    webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		wvMainContent.setWebChromeClient(chromeClient);
		wvMainContent.setWebViewClient(webViewClient);
		// This first load happens before any isNewbie parameter is added; only later reloads
		// include it.
		wvMainContent.loadUrl(url);
		// Makes the onResume that follows creation skip its reload, because the page was just
		// loaded here.
		isRefresh = false;
		getHistory();
		
		// Passing this as the IDialog means resultDialogView fills in the pending-order dialog's
		// content.
		dialogTools = new DialogTools(mainActivity, R.style.register_dialog, this, R.layout.pay_back_dialog_layout);
		
		// Phone login marks the user as a newbie right away. Public-account login instead waits
		// for the menu status reply (action 0), which parseData handles.
		if(MainActivity.isPhoneLogin){
			isNewbie = "Y";
			url += "&isNewbie=" +isNewbie;
			MainActivity.isnewbie = true;
		}else if(MainActivity.isPublicNumLogin){
			ExtensionLogic.getMenuStatus(responseListener(0),TAG);	
		}
		
		//节点记录
		ExtensionLogic.saveAction(31000000, getActivity());
		ExtensionLogic.getUserAnalysis(getActivity());
	}

	private void showCoupon(final String money, final String time, final String title) {
		// Any earlier coupon dialog is closed before it is replaced, so at most one is showing.
		if (couponDialog != null) {
			couponDialog.dismiss();
		}
			couponDialog = new DialogTools(fragmentActivity, R.style.dialog, new IDialog() {
				
				@Override
				public void resultDialogView(View view) {
					((TextView) view.findViewById(R.id.tv_coupon_money)).setText(money);
					((TextView) view.findViewById(R.id.tv_period_of_validity)).setText(String.format(getString(R.string.period_of_validity), time));
					((TextView) view.findViewById(R.id.tv_coupon_title)).setText(title);
					
					// Both the close and next-step buttons go to onClick, which opens
					// ExtensionAddActivity and dismisses this dialog.
					view.findViewById(R.id.iv_close).setOnClickListener(ExtensionWebFragment.this);
					view.findViewById(R.id.btn_next_step).setOnClickListener(ExtensionWebFragment.this);
				}
			}, R.layout.dialog_coupon);
		couponDialog.show();
		
	}
	
	private void getCoupon() {
		// The flag defaults to true, so the request is only made when "isPay" plus the fake ID has
		// been stored explicitly as false.
		if (SharedPreferenceManager.getValuesOfBoolean(mainActivity, "isPay" + Constants.UserFakeID,true)) {
			return;
		}
		
		RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(1), errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(mainActivity).userGetCoupon("1", isNewbie);
			}
		});
	}
	
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String result) {
				// 0 is the menu status, 1 is the coupon and 2 is the index data; any other ID is
				// ignored.
				switch (actionID) {
				case 0:
					parseData(result);
					break;
				case 1:
					loadCoupon(result);
					break;
				case 2:
					loadIndexData(result);
					break;
				}
			}
		};
	}
	
	private void loadCoupon(String result) {
		// A null, unparseable or unsuccessful reply shows no dialog and no message.
		if (result == null) return;
		
		ResultBean resultBean = DataParse.getInstance().getDataInfoParse(result, CouponBean.class);
		if (resultBean == null || !resultBean.isSuccess() || resultBean.getObject() == null) {
			return;
		}
		
		CouponBean couponBean = (CouponBean) resultBean.getObject();
		showCoupon(couponBean.getPrice(),couponBean.getOverTime(),couponBean.getTitle());
	}

	private void parseData(String data) {
    	String subJson;
		try {
			// Takes the text from the first '{' after the marker "is:" through the first '}' after
			// it, so the object must be flat. Any parse error lands in the catch blocks and leaves
			// url and isNewbie unchanged.
			subJson = data.substring(data.indexOf("{",data.indexOf("is:")), data.indexOf("}",data.indexOf("is:"))+1);
			JSONObject json = new JSONObject(subJson);
			String jsonData = SharedPreferenceManager.getValues(fragmentActivity, "articleData"+Constants.UserFakeID);
			String fansNum = DiagnosticLogic.getFansNumber(nowBean);
			// An empty fan count is treated as "0". A status above 1 means newbie, "Y".
			if (ExtensionLogic.getExtensionStatus(jsonData, json.getBoolean("selfMenu"),Integer.parseInt(TextUtil.isEmpty(fansNum,"0")))>1) {
				isNewbie = "Y";
			}else{
				isNewbie = "N";
			}
			
			url += "&isNewbie=" + isNewbie;
			// Makes the next lazyLoad request index data.
			isLoad = true;
			MainActivity.isnewbie = true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume after creation. Every later resume reloads the page and
		// refreshes the index data and the coupon.
		if(isRefresh){
	        wvMainContent.loadUrl(url);
	        getNetData();//获取指数
	        getCoupon();
	    }
		isRefresh = true;
	}
	
	/**
	 * 判断是否是原始url
	 * 
	 */
	private boolean isOriginalUrl(){
		// Compares the current page against the base extension address, so sub-pages reached from
		// it count as not original.
		String currenturl = wvMainContent.getUrl();
			
		return currenturl.contains(SettingURL.EXTENSION_WEB_ADDRESS);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_close:
		case R.id.btn_next_step:
			StartIntent.getStartIntet().setIntent(getActivity(), ExtensionAddActivity.class);
			couponDialog.dismiss();
			break;
		case R.id.exit_dialog_layout_quit:
			dialogTools.dismiss();
			Intent intent = new Intent(mainActivity, ExtensionOrderCodeActivity.class);
			intent.putExtra("strType", String.valueOf(newPendingConfirmSpreadID));
			intent.putExtra("isVisibleFooter", true);
			startActivity(intent);
			break;
		case R.id.exit_dialog_layout_qx:
			dialogTools.dismiss();
			break;
		case R.id.iv_back:
		case R.id.tv_back:
			// Steps back only within web history and never past the starting page.
			if (wvMainContent.canGoBack() && !isOriginalUrl()) { 
				wvMainContent.goBack();
			} 
			break;
		case R.id.tv_header_layout:
			Intent generalizeIntent = new Intent(getActivity(), GeneralizeCenterActivity.class);
			generalizeIntent.putExtra("userType", userType);
			startActivity(generalizeIntent);
			break;
		}
		
	}

	@Override
	protected void lazyLoad() {
		// Runs only once the view exists and the fragment is visible to the user.
		if(!isCreateView || !isVisible) return;
		
		if(isLoad){
			getNetData();
			isLoad = false;
		}
		rlTitleRight.setOnClickListener(this);
		rlTitleRight.setVisibility(View.VISIBLE);
		wvMainContent.loadUrl(url);
	}

	@Override
	protected void onInvisible() {
		// Hides the header button only after the view exists and the fragment has become
		// invisible.
		if(!isCreateView || isVisible) return;
		rlTitleRight.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 10001 || resultCode == 2222222 ){
			wvMainContent.loadUrl(url);
		}
	}
	
	private ILogicNetData netData = new ILogicNetData() {
		
		@Override
		public void callBackProgress(Double t) {
			
		}
		
		@Override
		public void callBackData(Object result) {
			//分析文章阅读量
			long readNum = getReadNum((List<Map<String, String>>)result);
			// A result of 0 (no matching records, or a failure) is not saved.
			if(readNum>0){
				ExtensionLogic.sevaReadNum(readNum);
			}
		}
	};
	
	private void getHistory(){
        //查询阅读量
        if(Constants.NowUserBean != null && !TextUtils.isEmpty(Constants.NowUserBean.getFakeId())){
            new HistoryrecordLogic().getArticleLists(netData, GetUserUtil.getUser(), 0, 20, getActivity());
        }
    }
	
	/**
	 * Returns a trimmed mean of read counts from up to seven type "9" records, each taking
	 * read_num from the first entry of its multi_item array. For reads 100, 300, 200 and 500, the
	 * total is 1100, the max 500 and the min 100, giving (1100-500-100)/2 = 250. For two reads,
	 * 100 and 300, it returns the plain mean, 200.
	 */
	private long getReadNum(List<Map<String, String>> histories ){
		if(histories != null && !histories.isEmpty()){
			List<Long> array = new ArrayList<Long>();
			try {
				for(Map<String, String> map : histories){
					if(TextUtils.equals(map.get("type"), "9")){
						String strArray = map.get("multi_item");
						if(TextUtils.isEmpty(strArray)) continue;
						JSONArray jsonArray = new JSONArray(strArray);
						int jsonLength = jsonArray.length()<=7? jsonArray.length() : 7;
						if(jsonLength<=0) continue;
						JSONObject obj = jsonArray.getJSONObject(0);
						if(obj == null) continue;
						array.add(obj.getLong("read_num"));
					}
				}
				
				long totalNum = 0;
				long maxNum = 0;
				long minNum = 0;
				int arrayLength = array.size()<=7? array.size() : 7 ;
				for(int i=0; i<arrayLength; i++){
					long num = array.get(i);
					totalNum += array.get(i);
					if(maxNum<num){
						maxNum = num;
					}
					// minNum starts at 0, so the i == 0 test seeds it with the first value;
					// otherwise the minimum would stay 0.
					if(minNum > num || i == 0){
						minNum = num;
					}
				}
				// 超过两篇时去掉最高和最低再取平均
				if(arrayLength> 2 ){
					return (totalNum - maxNum - minNum) / (arrayLength-2);
				}
				// With no collected values, dividing by zero throws ArithmeticException. The
				// generic catch swallows it and the method returns 0.
				return  totalNum /arrayLength;
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
		return 0;
	}
	
	private void getNetData(){
		// Without a fake ID, neither the day record nor the index request happens.
		if(TextUtils.isEmpty(Constants.UserFakeID)) return;
			LoginDay.recordExtensionDay(Constants.UserFakeID);//记录天数
			
			RequestManager.getInstance().post(false, TAG, new StringRequest(responseListener(2), errorListener(false)) {
				
	                @Override
	                protected Map<String, String> getParams() throws AuthFailureError {
						ExtensionParam param = new ExtensionParam(mainActivity);
	                	String totalFans = FansLog.getTotalFans(mainActivity);
	                    // A null, empty or literal "null" total is sent as "0".
	                    if(totalFans == null || totalFans.length() <= 0 || "null".equals(totalFans)){
	                        totalFans = "0";
	                    }
	                    return param.getSpreadIndexList(totalFans);
	                }
	            });
	}

    private void loadIndexData(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		
		DataParse dataParse = DataParse.getInstance(mainActivity);
		ResultBean resultBean = dataParse.getDataInfoParse(result, ExtensionIndexBean.class);
		// On failure, the toast helper gets the result bean, which may be null here.
		if (resultBean == null || !resultBean.isSuccess() || resultBean.getObject() == null)
		{
			ShowToast.showTipOfResult(mainActivity, resultBean);
			return;
		}
		
		ExtensionIndexBean object = (ExtensionIndexBean) resultBean.getObject();
		ExtensionIndexInfoBean info = object.getInfo();
		if (info == null) return;
		
		// The flow level is kept in a global field on App.
		App.flowLevel = info.getLevel();
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", info.getSpreadPhone());
		userType = info.getSpreadRole();
		// -1 means there is no pending order; any other value opens the confirmation dialog.
		if(object.getNewPendingConfirmSpreadID()>-1){
			newPendingConfirmSpreadID = object.getNewPendingConfirmSpreadID();
			dialogTools.show();
		}
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadName", info.getSpreadName());
		
    }
	
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Turns off the next onResume reload.
			if(url.contains("status")){
				isRefresh = false;
			}
			// If the helper handles the URL, nothing more is done, and URLs containing index.php
			// are ignored. Everything else opens in ArticleBaseWebActivity. Every branch returns
			// true, so the WebView itself never navigates here.
			if (SholdOverrideUrlUtils.sholdOverrideUrl(view, url,mainActivity)) {

			}else if (url.contains("index.php")) {
				return true;
			}else{
				Intent intent = new Intent(fragmentActivity,ArticleBaseWebActivity.class);
				intent.putExtra("wherefrom", "mian");
				intent.putExtra("url", url);
				startActivity(intent);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url){
		}
		
	};
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Ignored while hidden. Once progress passes 1, the back button shows only when there
			// is history and the page is not the starting one.
			if(!isVisible) return;
			
			if(newProgress>1){
				if (view.canGoBack() && !isOriginalUrl()) {
					mainActivity.setBack(View.VISIBLE, ExtensionWebFragment.this);
				}
				else{
					mainActivity.setBack(View.GONE, ExtensionWebFragment.this);
				}
			}
		};
	};

	
	@Override
	public void resultDialogView(View view) {
		((TextView)view.findViewById(R.id.tv_dialog_msg)).setText("你还有一个待确认的推广订单");
		
		TextView cancel = (TextView)view.findViewById(R.id.exit_dialog_layout_qx);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(this);
		
		TextView quit = (TextView)view.findViewById(R.id.exit_dialog_layout_quit);
		quit.setText("去看看");
		quit.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		// Releases the WebView and cancels requests posted under this fragment's TAG before the
		// base class finishes destroying.
		wvMainContent.destroy();
		RequestManager.getInstance().cancelRequest(TAG);
		super.onDestroy();
	}
}
