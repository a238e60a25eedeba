/*
 * Shows one promotion order's details and handles the flow for taking that order. onCreate reads
 * the order id from the intent's map and loads the order through getNetData. The response listener
 * copies the bean's fields into this activity, and those fields drive the take-order branch in
 * onClick. That branch either warns through dialogTools, whose layout resultDialogView picks from
 * isShareFlag, or checks the server authorization state in isAuthorization. If the account is not
 * authorized, a dialog hands off to authorizationHelper, messageCallBack opens
 * AuthorizationActivity, and onActivityResult checks again. Sharing sends a webpage message
 * through the WeChat SDK, and onResp reports the share and closes the page.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.OrderDetailBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.AuthorizationHelper;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.addfans.PayAddFansActivity;
import com.jaldevik.weixinmh.fun.community.CommunityFansActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 佣金推广，订单详情页面
 */
public class ExtensionOrderDetailActivity extends
		CommonBaseWXMHActivity implements IAddAcceptSpread, IDialog,IAddUserData,IWXAPIEventHandler {

	/**
	 * Content view built from the order detail layout; it gets this activity as its click listener
	 * in onCreate.
	 */
	private ExtensionOrderDetailView extensionOrderDetailView ;
	/**
	 * Scene codes passed to uploadUrlPic: FRIEND selects a chat session, and any other value
	 * selects the timeline.
	 */
	public static final int FRIEND = 1;
	public static final int FRIENDSTER = 2;
	
	private OrderDetailBean detailBean;//订单详情对象
	/**
	 * The intent's "map" extra; its "sid" selects the order, each successful load adds "content"
	 * and "balance", and the whole map goes to the add-pay page when btnType is "6".
	 */
	private Map<String,String> map;
	/**
	 * Rebuilt from the bean on every successful load; it is passed to the user-info page or the
	 * account chooser, and isAuthorization adds "totalIntFansCount" to it.
	 */
	private Map<String,String> mapObj;
	private String sid;//订单Id
	private String fans;//订单要求的粉丝数
	private String btnType;//按钮类型(1接单   3 跳转到邀请卡   6追加接单金额)
	private String fakeID;//广告主fakeID
	private String shareLink;//分享链接
	/**
	 * Only "1" lets the take-order button proceed; any other value, null included, opens the
	 * warning dialog instead.
	 */
	private String shareStatus;//分享状态
	private DialogTools dialogTools;
	private LoadingDialog dialog;
	private AuthorizationHelper authorizationHelper;//授权帮助类
	
	private String isImprove;//是否已补全信息，0未补全
	private boolean isCommitData = false;
	/**
	 * Read by resultDialogView to choose the "order still in promotion" layout, so it must be set
	 * before dialogTools is built.
	 */
	private boolean isShareFlag = false;
	
	/**
	 * Built on first use and reused for every later tap on the target count.
	 */
	private DialogTools actualDialog;
	private IWXAPI api;
	/**
	 * Decoded on the first share tap and kept as the thumbnail source for later shares.
	 */
	private Bitmap bitmap = null;
	
	/**
	 * 自定义分享Dialog,图标点击处理事件
	 */
	private SelectPopupWindow menuWindow; // 自定义弹出框类	
	/**
	 * Dismisses the popup first, then shares the current shareLink with a fixed title and
	 * description to the chosen scene.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
						
			case R.id.btn_share_friend: // 微信好友
				String title = "公众号推广平台，公众号赚钱利器，有粉丝的快来";
				String content = "公众号推广平台，大额订单每天更新，我们都在这里接单";
				uploadUrlPic(api, shareLink, bitmap, FRIEND, title, content);
				break;
				
			case R.id.btn_share_friends: // 微信朋友圈
				String title1 = "公众号推广平台，公众号赚钱利器，有粉丝的快来";
				String content1 = "公众号推广平台，大额订单每天更新，我们都在这里接单";
				uploadUrlPic(api,shareLink, bitmap, FRIENDSTER, title1, content1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the result that authorizationHelper posts through mMyHandler; msg.obj is the string
	 * passed to AuthorizationActivity as "uuid". The early return avoids touching the dialog after
	 * the activity has gone.
	 */
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		if (thisActivity == null
				|| thisActivity.isFinishing()
				|| isDestroy) {
			return;
		}
		// Dismissed before the empty check so the loading dialog closes on both paths.
		dialog.dismiss();
		String str = (String) msg.obj;
		if (TextUtils.isEmpty(str)) {
			CommonToast.show(R.string.net_error_tip,thisActivity);
			return;
		}
		//进入授权页
		Intent intent = new Intent(thisActivity, AuthorizationActivity.class);
		// Request code 10000 is the one onActivityResult waits for before checking authorization
		// again.
		intent.putExtra("uuid", str);
		intent.putExtra("redirect", "from=jiedan");
		startActivityForResult(intent,10000);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionOrderDetailView = new ExtensionOrderDetailView(this, R.layout.activity_extension_orderdetail);
		setContentView(extensionOrderDetailView);
		
		//帮推用户不显示广告主信息
		findViewById(R.id.ll_advertisementInfo).setVisibility("1".equals(PayAddFansActivity.spreadRole) ? View.GONE : View.VISIBLE);
		
		extensionOrderDetailView.setListenr(this);
		// Must be set before a response arrives, because the response listener reads it for the
		// account's fan count.
		nowBean = GetUserUtil.getUser();
		// 微信分享
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		if(map != null && !map.isEmpty()){
			sid = map.get("sid");
			getNetData();
		}
		extensionOrderDetailView.setOrderID( "订单号："+sid );
		// Lets the SDK route a launch intent that carries a share result to onResp.
		api.handleIntent(getIntent(), this);
		
		dialog = new LoadingDialog(thisActivity, getString(R.string.loading));
		// Shares the loading dialog and the handler whose messages reach messageCallBack.
		authorizationHelper = new AuthorizationHelper(mMyHandler, dialog, thisActivity);
		//获取系统消息
		ExtensionLogic.getSystemMessage(this);
	}
	/**
	 * Reloads each time the page returns to the front, so the button type and share status reflect
	 * changes made on the pages it opened.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(map != null && !map.isEmpty()){
			getNetData();
		}
	}
	
	
	/**
	 * 点击"广告主"目标粉丝数，显示Dilaog
	 */
	private void showActualFansDialog(){
		if(actualDialog == null){
			actualDialog = new DialogTools(thisActivity,R.style.dialog, new IDialog() {
				@Override
				public void resultDialogView(View dialogLayout) {
					TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.view_login_dialog_layout_title);
					TextView tvContent = (TextView) dialogLayout.findViewById(R.id.view_login_dialog_layout_content);
					TextView tvSure = (TextView) dialogLayout.findViewById(R.id.view_login_dialog_layout);
					tvContent.setGravity(Gravity.LEFT);
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText("效果要求说明");
					// The text gives income = amount × (actual / required) × (1 − fee rate), with
					// the ratio capped at 1. For example, an order of 100 with 500 of 1000
					// required fans and a 0.2 fee pays 100 × 0.5 × 0.8 = 40.
					tvContent.setText(Html.fromHtml("1.效果要求为订单的最低效果要求，不同金额的订单，对应着广告主不同的效果要求；<br/><br/>2.结算说明：<br/>流量主收入=订单金额*(<font color=\"#FF8400\">实际效果/效果要求</font>)*（1-服务费费率）<br/><br/>注：<br/>a.实际效果：指文章群发之后的第三天的24时，累计添加的粉丝数据和文章阅读数。<br/>b.如果<font color=\"#FF8400\">实际效果/效果要求</font>，小于1，则按具体数值计算，剩余金额将返还给广告主；如果大于等于1，则按1计算。"));
					
					tvSure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							actualDialog.dismiss();
						}
					});
					
				}
			}, R.layout.view_login_dialog_layout);
		}
		actualDialog.show();
	}
	
	/**
	 * 加载订单详情数据
	 */
	private void getNetData(){
		// sid is read when Volley builds the parameters, not when the request is queued; a success
		// goes to responseListener(0), and an error goes to errorListener(true).
		requestManager.get(false, TAG, new StringRequest(responseListener(0), errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(thisActivity).getSpreadInfo(sid);
			}
		});
	}
	
	/**
	 * Stays 0 until a load parses a fan count, so before that, any order that needs more than 0
	 * fans fails the take-order check.
	 */
	private int totalIntFansCount;
	private UserBean nowBean;
	
	@Override
	public Response.Listener<String> responseListener(int mothed) {
		return new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
            	  extensionOrderDetailView.setVisProgressBar(true);
            	  ResultBean rb = DataParse.getInstance().getDataInfoParse(response,OrderDetailBean.class);
            	  if (rb != null && rb.isSuccess() && rb.getObject() != null) {
					detailBean = (OrderDetailBean)rb.getObject();
					// A fresh map on each success, so no values from an earlier load stay in it.
					mapObj = new HashMap<String, String>();
					mapObj.put("spreadTime", detailBean.getSpreadTime());
					mapObj.put("sid", detailBean.getSid());
					mapObj.put("balance", detailBean.getBalance());
					mapObj.put("writePrice", detailBean.getWritePrice());
					mapObj.put("fansGoal", detailBean.getFansGoal());
					map.put("content", detailBean.getContent());
					map.put("balance", detailBean.getBalance());
					
					fakeID = detailBean.getFakeID();
					fans = detailBean.getFans();
					btnType = detailBean.getBtnType();
					shareLink = detailBean.getShareLink();
					shareStatus = detailBean.getShareStatus();
					isImprove = detailBean.getIsImprove();
					
					extensionOrderDetailView.setUIData(detailBean);
					
					// An empty, null or literal "null" fan count keeps the previous
					// totalIntFansCount.
					String totalFansCount = DiagnosticLogic.getFansNumber(nowBean) ;
					if(totalFansCount != null && totalFansCount.length()>0 && !"null".equals(totalFansCount)){
						totalIntFansCount = Integer.parseInt(totalFansCount);
					}
            	  }else{
		            	// On failure the fields keep their values from the last successful load.
		            	ShowToast.showTipOfResult(thisActivity, rb);
		        	
	          }
            }
        };
	}
	
	@Override
	public void callBackData(Object backData) {
		super.callBackData(backData);
		getNetData();
	}
	
	private DialogTools authorizationDialog;
	
	/**
	 * Built once; its OK button routes to onClick's tv_dialog_layout_right case, which starts the
	 * authorization.
	 */
	private void showAuthorizationDialog(){
        if(authorizationDialog == null){
            authorizationDialog = new DialogTools(this,R.style.register_dialog, new IDialog() {
                @Override
                public void resultDialogView(View dialogLayout) {
                    TextView content= (TextView) dialogLayout.findViewById(R.id.tv_dialog_content);
                    content.setText(R.string.authorization_tip);
                    TextView ok= (TextView) dialogLayout.findViewById(R.id.tv_dialog_layout_right);
                    ok.setText(R.string.authorization);
                    ok.setOnClickListener(ExtensionOrderDetailActivity.this);
                    TextView cancel = (TextView) dialogLayout.findViewById(R.id.tv_dialog_layout_left);
                    cancel.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						authorizationDialog.dismiss();
    					}
    				});
                }
            },R.layout.dialog_double_btn_layout);
        }
        authorizationDialog.show();
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialg_business_view_qd://"取消"
			if(dialogTools != null)
				dialogTools.dismiss();
			break;
		case R.id.dialog_business_view_qx://"确定"
			if(dialogTools != null)
				dialogTools.dismiss();
			break;
		case R.id.iv_title_share://分享
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_wx_applogo);
			}
			menuWindow = new SelectPopupWindow(ExtensionOrderDetailActivity.this, itemsOnClick);
			menuWindow.showAtLocation(extensionOrderDetailView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 显示窗口
			break;
		case R.id.orderdeatil_clik_title://点击详情
			// With a title, it opens the article link in a web view; with none, a phone login goes
			// to URL input and any other login goes to the material chooser with isType "Y".
			if(detailBean != null){
				String title = detailBean.getTitle();
				if(title != null && title.length() > 0 ){
					Map<String,String> mapClick = new HashMap<String, String>();
					mapClick.put("chooseType", "ExtensionOrderDetailActivity");
					mapClick.put("content_url", detailBean.getLink());
					StartIntent.getStartIntet().setIntentMap(ExtensionOrderDetailActivity.this, DiagnosticDeatilWebViewActivity.class, mapClick);
				}else{
					//手机端未导入且不可编辑
					if(MainActivity.isPhoneLogin){
						Intent intent = new Intent(thisActivity, InputUrlActivity.class);
						intent.putExtra("sid", sid);
						startActivity(intent);
						return;
					}
					Map<String, String> mapIO = new HashMap<String, String>();
					mapIO.put("sid", sid);
					mapIO.put("isType", "Y");
					StartIntent.getStartIntet().setIntentMap(ExtensionOrderDetailActivity.this, ExtensionMaterialChooseActivity.class, mapIO);
			     }
			}
			break;
		case R.id.orderdetail_appeal_btn://点击接单按钮
			//有推广中的订单，不能再接单
			if(!"1".equals(shareStatus)){
				// Set before the dialog is built because resultDialogView reads it while laying
				// out.
				isShareFlag = true;
				dialogTools = new DialogTools(this,R.style.register_dialog, this,R.layout.view_login_dialog_layout);
				dialogTools.show();
				return;
			}
			isShareFlag = false;
			// For example, if fans is "1000" and the count is 800, the toast asks for 1000 fans;
			// with 1200, isImprove "0" sends the user to fill in their info, and any other value
			// checks authorization and records click type "4".
			if("1".equals(btnType)){//接单条件判断，粉丝数不足则提示
				int FansNeedNum = Integer.parseInt(fans);
				if(totalIntFansCount >= FansNeedNum){
					if("0".equals(isImprove)){
						// Registers this activity so the info page can report back through
						// addUserData.
						BaseApplication.getInstanse().setiAddUserData(this) ;
						StartIntent.getStartIntet().setIntentMap(this, ExtensionUserInfoAddActivity.class, mapObj);
					}else{
						isAuthorization();
						ExtensionLogic.addClickCount("4");
					}
				}else{
					ShowToast.showToast("该订单要求公众号粉丝数" + fans + "以上", ExtensionOrderDetailActivity.this);
				}
			}else if("3".equals(btnType)){//邀请卡状态处理
				StartIntent.getStartIntet().setIntentStrAction(this, ExtensionInviteActivity.class, sid);
			}else if("6".equals(btnType)){//追加接单金额
				StartIntent.getStartIntet().setIntentMap(this, ExtensionAddPayDetailActivity.class, map);
			}
			break;
			
		case R.id.orderdetail_userinfo://点击查看广告主
			// Status "2" is passed with the advertiser id and the order id to the advertiser
			// detail page.
			Map<String,String> map1 = new HashMap<String, String>();
			map1.put("fakeID", fakeID) ;
			map1.put("sid", sid) ;
			map1.put("status", "2") ;
			StartIntent.getStartIntet().setIntentMap(this, ExtensionUserDetailActivity.class, map1);
			
			break;
		case R.id.tv_target://广告主目标粉丝数量"?"箭头
			showActualFansDialog();
			break;
		case R.id.tv_dialog_layout_right:
			// Starts the authorization request, whose result arrives in messageCallBack.
			authorizationHelper.getWXAuthoriztionInfo();
			if(authorizationDialog != null){
				authorizationDialog.dismiss();
			}
			break;
		case R.id.tv_dialog_layout_left:
			if(authorizationDialog != null){
				authorizationDialog.dismiss();
			}
			break;
		case R.id.view_dialog_ok_layout_clean://去加粉
			// Goes to the fan-growing page after closing the shortage dialog.
			dialogTools.dismiss();
			StartIntent.getStartIntet().setIntent(this, CommunityFansActivity.class); 
			break;
			
		case R.id.view_dialog_ok_layout_ok://确定
			if(dialogTools != null)
				dialogTools.dismiss();
			break;
		case R.id.view_login_dialog_layout:
			if(dialogTools != null)
				dialogTools.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Thumbnails are scaled to 150 by 150 pixels without keeping the aspect ratio.
	 */
	private final int THUMB_SIZE = 150;
	/**
	 * 分享网页到微信
	 * @param api 微信API
	 * @param url 分享链接
	 * @param pic 缩略图原图
	 * @param type 分享平台，1为微信好友，其他为朋友圈
	 * @param title 分享标题
	 * @param content 分享描述
	 */
	public void uploadUrlPic(final IWXAPI api, String url, Bitmap pic,int type, String title, String content) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			if (pic != null) {
				try {
					// Only the scaled copy is recycled, in bmpToByteArray, so the cached source
					// bitmap stays usable for later shares.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(pic, THUMB_SIZE, THUMB_SIZE, true);
					if (thumbBmp != null)
						msg.thumbData = bmpToByteArray(thumbBmp, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The "webpage" prefix plus the current milliseconds gives each request its own
			// transaction string.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == FRIEND) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			
			// If the app is missing, it shows a toast through the application context and sends
			// nothing.
			if(!api.isWXAppInstalled()){
				ShowToast.showToast("未安装微信app", BaseApplication.context);
			}else{
				api.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null type gives the timestamp alone.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Compresses to JPEG at quality 100; the bitmap is recycled only after compression has already
	 * written its bytes to the stream.
	 */
	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void IAddResultData(boolean viewData) {
		if(viewData){
			StartIntent.getStartIntet().setIntentStrAction(this, ExtensionOrderCodeActivity.class, sid);
			finish();
		}
	};
	
	/**
	 * 接单提示Dialog布局
	 */
	@Override
	public void resultDialogView(View dialogLayout) {
		if(isShareFlag){
			TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.view_login_dialog_layout_title);
			TextView tvContent = (TextView) dialogLayout.findViewById(R.id.view_login_dialog_layout_content);
			TextView tvSure = (TextView) dialogLayout.findViewById(R.id.view_login_dialog_layout);
			
			tvTitle.setText("温馨提示");
			
			// Only "-10001" adds the hint that sharing this page gives one more chance to take an
			// order that day.
			if("-10001".equals(shareStatus)){
				tvContent.setText("您还有推广中的订单，请先完成后再接单，或者点击右上角分享此页面后当天可获得一次接单机会");
			}else{
				tvContent.setText("您还有推广中的订单，请先完成后再接单");
			}
			
			tvSure.setOnClickListener(this);
		}else if(isCommitData){
			TextView tvDialogTitle = (TextView) dialogLayout.findViewById(R.id.dialog_business_title);
			tvDialogTitle.setText("确认接此单吗？");
			
			Button tvCanleBtn = (Button) dialogLayout.findViewById(R.id.dialg_business_view_qd);
			tvCanleBtn.setOnClickListener(this);
			tvCanleBtn.setText("取消");
			
			Button tvSureBtn = (Button) dialogLayout.findViewById(R.id.dialog_business_view_qx);
			tvSureBtn.setOnClickListener(this);
			tvSureBtn.setText("确定");
			
		}else{
			TextView tvDialogTitle = (TextView) dialogLayout.findViewById(R.id.view_dialog_ok_layout_title);
			TextView tvDialogContent = (TextView) dialogLayout.findViewById(R.id.view_dialog_ok_layout_content);
			TextView tvCanleBtn = (TextView) dialogLayout.findViewById(R.id.view_dialog_ok_layout_clean);
			TextView tvSureBtn = (TextView) dialogLayout.findViewById(R.id.view_dialog_ok_layout_ok);

			tvDialogTitle.setText("接单失败");
			tvDialogContent.setText("你的粉丝数不满足订单最低粉丝要求");
			tvCanleBtn.setText("去加粉");
			tvSureBtn.setText("确定");
			
			tvCanleBtn.setOnClickListener(this);
			tvSureBtn.setOnClickListener(this);
		}
	}
	
	@Override
	public void addUserData(boolean viewData) {
		if(viewData){
			StartIntent.getStartIntet().setIntentStrAction(this, ExtensionOrderCodeActivity.class, sid);
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	/**
	 * 微信请求的回调，成功时记录分享次数
	 */
	@Override
	public void onResp(BaseResp resp) {
		if(resp.errCode == 0){
			LogicAPINetData logicAPIData = new LogicAPINetData(new ILogicNetData() {
				
				@Override
				public void callBackProgress(Double obj) {
				}
				
				@Override
				public void callBackData(Object obj) {
				}
			});
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", nowBean.getFakeId());
			logicAPIData.execute(SettingURL.addShareTime, map, "");
		}
		finish();
	}
	
	/**
	 * 是否已经授权完成
	 */
	private void isAuthorization(){
		//正在加载
		dialog.show();
		LogicAPINetData logicAPINetData = new LogicAPINetData(new ILogicNetData() {
			@Override
			public void callBackProgress(Double obj) {
			}
			@Override
			public void callBackData(Object obj) {
				dialog.dismiss();
				// A reply that showTipOfResult rejects stops here, and the page stays as it is.
				if(!ShowToast.showTipOfResult(thisActivity, String.valueOf(obj))){
					return;
				}
				//在此处跳入公众号选择页
				Map<String, Object> listMap = JSONTool.getStr(String.valueOf(obj));
				if(listMap != null && !listMap.isEmpty() && listMap.containsKey("authorizationStatus")
						&& "Y".equals(listMap.get("authorizationStatus"))){
					mapObj.put("totalIntFansCount", totalIntFansCount+"");
					StartIntent.getStartIntet().setMapActivityResult(mapObj, thisActivity, ExtensionChooseActivity.class,123);
				}else{
					showAuthorizationDialog();
				}
			}
		});			
		Map<String, String> map = new HashMap<String, String>();
		map.put("fakeID", Constants.getUserBean().getFakeId());
		logicAPINetData.execute(SettingURL.getUserIsAuthorization,map,"");
	}


	@Override
	protected void onActivityResult(int resultCode, int resultCode2,
			Intent data) {
		if(resultCode == 10000 && resultCode2 == 10001){
			dialog.setText(R.string.msg_commit_ing);
			isAuthorization();
		}
	}
}
