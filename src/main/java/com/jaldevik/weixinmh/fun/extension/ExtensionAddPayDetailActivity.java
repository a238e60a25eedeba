/*
 * Handles the payment step for a promotion order or a deposit upgrade, paid through either the
 * WeChat or the Alipay SDK. onCreate reads the order map from the intent, fills the view and sets
 * type and falgBack from that map. For WeChat, the pay button posts the order to the server for a
 * prepay id, and callBackData sends the resulting request to the WeChat app and registers this
 * activity so that isPaySuccess receives the outcome. For Alipay, the order is signed locally and
 * PayTask runs on a worker thread, which posts its result through mMyHandler to messageCallBack.
 * On success both routes either return result 1121 for an upgrade or open
 * ExtensionPaySuccessActivity with order id, amount, type, hasWrite and 0 joined by commas.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.alipay.PayResult;
import com.jaldevik.weixinmh.common.alipay.SignUtils;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.WXPayBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.MD5Util;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值详情信息
 */
public class ExtensionAddPayDetailActivity extends CommonBaseWXMHActivity implements IPay,IDialog {
	private static final int SDK_PAY_FLAG = 1 ; 
	private ExtensionAddPayDetailView extensionAddPayDetailView ; 
	/**
	 * Parameters for the WeChat prepay request, with every key overwritten on each call so a retry
	 * reuses the map.
	 */
	private Map<String,String> mapCommit ; 
	private Map<String,String> mapInfo ; 
	private IWXAPI api ; 
	private String content ; 
	public boolean isUpgrade ; 
	/**
	 * Order id taken from the map's "sid"; also used in the success string and in the WeChat
	 * extData.
	 */
	private String result = "" ; 
	private String money = "" ; 
	/**
	 * "1" by default; "2" when the caller's map contains the key "ExtensionAddPayActivity".
	 */
	private String type = "1" ; 
	/**
	 * 0 selects WeChat and 1 selects Alipay; the pay-mode rows set it and the pay button reads it.
	 */
	private int payMode ; 
	private LoadingDialog dialog; 
	
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
			// Matches SDK_PAY_FLAG, which the Alipay worker thread in pay() posts.
			case 1 : {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Status "9000" takes the success route, "8000" shows a pending-confirmation
				// toast, and any other status shows a failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					if(isUpgrade){
						setResult(1121);
						finish();
					}else{
						String msgS = result + ","+money+","+type+","+mapInfo.get("hasWrite")+",0" ; 
						StartIntent.getStartIntet().setIntentStrAction(thisActivity,ExtensionPaySuccessActivity.class,msgS);
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(thisActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(thisActivity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance through a static field on App; onDestroy sets it back to null.
		App.extensionAddPayDetailActivity = this; 
		extensionAddPayDetailView= new ExtensionAddPayDetailView(this,R.layout.activity_extensiontask_pay_detail);
		setContentView(extensionAddPayDetailView);
		extensionAddPayDetailView.setListenr(this);
		ExtensionLogic.saveAction(59300000, this);
		api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mapCommit = new HashMap<String,String>() ; 
		isUpgrade = getIntent().getBooleanExtra("isUpgrade", false) ; 
		// The map is used below without a null check, so callers must always pass the "map" extra.
		mapInfo = (Map<String, String>) getIntent().getSerializableExtra("map"); 
		extensionAddPayDetailView.setUIData(mapInfo,isUpgrade);
		money = mapInfo.get("balance"); 
		content = mapInfo.get("content");
		if (mapInfo.containsKey("ExtensionAddPayActivity")) {
			type = "2" ; 
			falgBack = false ;
		}
		payMode = 0 ; 
		// Resets this user's "isPay" preference to false each time the screen opens.
		SharedPreferenceManager.putKeyValuesOfBoolean(thisActivity, "isPay"+Constants.UserFakeID, false);
		dialog = new LoadingDialog(this,"正在加载...");
	}
	@Deprecated
	private void commitAliPayData() {// 向服务器发送
		Map<String,String> map  = new HashMap<String, String>() ;
		result = mapInfo.get("sid"); 
		map.put("orderID", result);
		map.put("orderType", "spread");
		 new LogicAPINetData(aliPayInfoCallBack).execute(SettingURL.getAlipayPostStr,map,""); 
	}
	
	
	
	/**
	 * Stops after showTipOfResult returns false; otherwise it passes the response to JSONTool.
	 */
	ILogicNetData aliPayInfoCallBack = new ILogicNetData() {

		@Override
		public void callBackData(Object data) {
					if (!ShowToast.showTipOfResult(thisActivity,String.valueOf(data))) {
						return;
					}

					JSONTool.getStrAppsmJson(String.valueOf(data));
		}
		
		@Override
		public void callBackProgress(Double progress) {
			
		}

	}; 
	
	/**
	 * Signs the order string, URL-encodes only the signature, and calls PayTask.pay on a new
	 * thread because the call blocks until the payment UI returns.
	 */
	public void pay() {
		result = mapInfo.get("sid"); 
		String orderInfo = SignUtils.getOrderInfo("推广订单费用", "推广订单费用", money, result,isUpgrade);
		String sign = SignUtils.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If encoding fails, the raw signature is appended instead.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ SignUtils.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(thisActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mMyHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void commitNetData() {// 向服务器发送
		// With no amount nothing is charged, so the loading dialog is closed and no request goes
		// out.
		if(null == money || money.length()<=0){
			dialog.dismiss();
			return;
		}
		String ip = getLocalHostIp();
		result = mapInfo.get("sid"); 
		mapCommit.put("orderID",  result); 
		mapCommit.put("orderType", isUpgrade?"deposit":"spread"); 
		// Appending "00" sends the amount in fen, so a balance of "12" becomes "1200"; this holds
		// only for a whole-number balance.
		mapCommit.put("totalFee", money+"00");//微信（分）
		mapCommit.put("ip",  ip);
		mapCommit.put("goodsDescribed",  "推广订单费用");
		// The response arrives in callBackData, since this activity is passed as the network
		// callback.
		new LogicAPINetData(this).execute(SettingURL.createWechatPrepayID,mapCommit,"");
	}
	
	private DialogTools dialogTools ; 
	
	private void showBackDialog(){
		// The back dialog is created once and reused; resultDialogView wires its buttons.
		if(null==dialogTools){
			dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.pay_back_dialog_layout);
		}
		dialogTools.show();
	}

	/**
	 * Returns the first non-loopback IPv4 address across all interfaces, or an empty string when
	 * none is found or enumeration throws.
	 */
	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> nwe = en.nextElement()
						.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (nwe.hasMoreElements()) {
					InetAddress ip = nwe.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e("getLocalHostIp", "获取本地ip地址失败");
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ipaddress;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.exit_dialog_layout_qx://取消
				dialogTools.dismiss();
				// When falgBack is false, cancelling opens ExtensionMyActivity before this screen
				// closes.
				if(!falgBack){
					StartIntent.getStartIntet().setIntent(this, ExtensionMyActivity.class);
				}
				finish();
				break;
			case R.id.extension_detail_pay:
				JSONObject jsonObject = new JSONObject() ; 
				try {
					jsonObject.put("channel", payMode==0 ? "wxpay" :"alipay");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ExtensionLogic.saveAction(59300001, jsonObject, this);
				if (payMode == 0) {
					// The loading dialog is dismissed by callBackData or by the empty-amount check
					// in commitNetData.
					dialog.show();
					commitNetData();
				} else {
					pay();
				}
				break;
			case R.id.ll_back:
				// Normal orders ask for confirmation before leaving; upgrades close directly, as
				// in onBackPressed.
				if (!isUpgrade){
					showBackDialog();
				}else{
					finish(); 
				}
				break;
			case R.id.rl_wxpay:
				payMode = 0 ;
				extensionAddPayDetailView.selectPayMode(payMode);
				break;
			case R.id.rl_alipay:
				payMode = 1 ; 
				extensionAddPayDetailView.selectPayMode(payMode);
				break;
			case R.id.exit_dialog_layout_quit:
				dialogTools.dismiss();
				// This button retries the WeChat payment request instead of leaving.
				commitNetData();
				break;
		}
	}
	@Override
	public void onBackPressed() {
		if (!isUpgrade) {
			showBackDialog() ;
		} else {
			super.onBackPressed();
		}
	};

	@SuppressLint("DefaultLocale")
	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		// isPaySuccess clears this registration again once the WeChat result is delivered.
		BaseApplication.getInstanse().setiPay(this);
		ResultBean resultBean = DataParse.getInstance().getDataInfoParse(String.valueOf(data),WXPayBean.class);
		if (null == resultBean || !resultBean.isSuccess() || resultBean.getObject()==null) {
			ShowToast.showTipOfResult(thisActivity,resultBean);
		}else{
			WXPayBean wxPayBean = (WXPayBean) resultBean.getObject();
			String currentTimeStamp = System.currentTimeMillis()/ 1000+"";
			// Parameters are listed in alphabetical key order with the key appended, then
			// MD5-hashed and upper-cased. The seconds timestamp must be the same value put into
			// req.timeStamp, or the signature will not match.
			String str = "appid="+wxPayBean.getAppid()+"&noncestr="+wxPayBean.getNonce_str()+"&package="+"Sign=WXPay"+"&partnerid="+wxPayBean.getMch_id()+"&prepayid="+wxPayBean.getPrepay_id()+"&timestamp="+currentTimeStamp+"&key="+"YOUR_WECHAT_PAY_KEY";
			String sign = MD5Util.getMD5Str(str).toUpperCase() ;
			PayReq req = new PayReq();
			req.appId			= wxPayBean.getAppid();
			req.partnerId		= wxPayBean.getMch_id();
			req.prepayId		= wxPayBean.getPrepay_id();
			req.nonceStr		= wxPayBean.getNonce_str();
			req.timeStamp		= currentTimeStamp;
			req.packageValue	= "Sign=WXPay";
			req.sign			= sign;
			// extData holds order id, amount, type and hasWrite, and the WeChat SDK returns it
			// with the payment response.
			req.extData			= result + ","+money+","+type+","+mapInfo.get("hasWrite");
			api.sendReq(req);
		}
		// Runs on both branches, so the dialog also closes when parsing fails.
		dialog.dismiss();
	}
	 @Override
	protected void onDestroy() {
		App.extensionAddPayDetailActivity = null ; 
		super.onDestroy();
	}
	@Override
	public void isPaySuccess(boolean bool) {
		BaseApplication.getInstanse().setiPay(null);
		// A failed payment skips this block and shows the unpaid-order toast.
		if (bool) { // 微信支付成功（WXPayEntryActivity）：与支付宝 9000 同一去向
			if (isUpgrade) {
				setResult(1121);
				finish();
			} else {
				StartIntent.getStartIntet().setIntentStrAction(thisActivity, ExtensionPaySuccessActivity.class, result + "," + money + "," + type + "," + mapInfo.get("hasWrite") + ",0");
			}
			return;
		}
		ShowToast.showToast(R.string.order_no_pay,this);
	}
	@Override
	public void resultDialogView(View view) {
		view.findViewById(R.id.exit_dialog_layout_qx).setOnClickListener(this);;
		view.findViewById(R.id.exit_dialog_layout_quit).setOnClickListener(this);;
	}
}
