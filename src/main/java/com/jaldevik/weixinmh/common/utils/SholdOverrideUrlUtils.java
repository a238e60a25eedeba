/*
 * Routes URLs that a WebView is about to load to native screens and actions. sholdOverrideUrl
 * tests the URL against an ordered chain of prefix and substring checks, and the first match wins.
 * That match may start an activity, finish the current one, share content, or launch a WeChat mini
 * program. Because matching is by plain substring, the order of the branches decides which handler
 * runs when a URL carries several markers. It returns false only for unmatched http or https URLs,
 * so the WebView loads those itself; every other path returns true. getParam splits the query
 * string for the share and payment branches, and goback lets the caller hand the back press to
 * page script on two pages.
 */
package com.jaldevik.weixinmh.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.fun.addfans.FreeActivity;
import com.jaldevik.weixinmh.fun.addfans.MutualFollowActivity;
import com.jaldevik.weixinmh.fun.addfans.PayAddFansActivity;
import com.jaldevik.weixinmh.fun.article.ArticleDetailWebActivity;
import com.jaldevik.weixinmh.fun.community.CommunityListActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddPayDetailActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionListAllActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionOrderCodeActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionOrderDetailActivity;
import com.jaldevik.weixinmh.fun.extension.FlowUpgradeLogic;
import com.jaldevik.weixinmh.fun.graphic.GroupMainActivity;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;
import com.jaldevik.weixinmh.fun.industry.SubscriptionIndustryActivity;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;
import com.jaldevik.weixinmh.fun.login.ForgetPasswrodActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.manage.ArticleSearchActivity;
import com.jaldevik.weixinmh.fun.messagetool.MessageFragment;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.ranking.RankWebActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SholdOverrideUrlUtils {

	/**
	 * Icon address passed as the thumbnail for every WeChat and QQ share made by the share branch.
	 */
	private static final String mImageUrl = "http://pp.myapp.com/ma_icon/0/icon_10386086_1476006786/96";


	/**
	 * Returns true when the URL was handled here and the WebView should not load it. url must be
	 * non-null, since it is read first. The context must be an Activity for the goback, moreorder,
	 * industry, tel, subscription and share branches, which cast it.
	 */
	public static boolean sholdOverrideUrl(WebView mWebView, String url, Context context) {

		if (url.startsWith("weixin:")) {
			Uri parse = Uri.parse(url);
			WxUtils.playMiniApp(context, parse.getQueryParameter("userName"), Uri.decode(parse.getQueryParameter("path")));
		}else if (url.contains("action=goback")) {
			// Only this branch guards against a null context; the later branches use it without a
			// check.
			if (context != null) {
				Activity activity = (Activity) context;
				if(!activity.isFinishing()){
					activity.finish();

				}
			}
		} else if (url.contains("action=login")||url.contains("l=a_login")) {//登陆注册
			StartIntent.getStartIntet().setIntent(context,LoginModeActivity.class);
		} else if (url.contains("action=a_bind")) {
			// Opens the same login screen as the branch above, but with fromPhoneLogin set to
			// true.
			Intent intent = new Intent(context, LoginModeActivity.class);
			intent.putExtra("fromPhoneLogin", true);
			context.startActivity(intent);

		} else if (url.contains("action=a_optimize")) {//体检
			StartIntent.getStartIntet().setIntent(context, DiagnosticActivity.class);

		} else if (url.contains("action=wxArticleDetail")) {//文章详情
			// Takes everything after the first '=' that follows the last occurrence of articleID,
			// through the end of the URL. For ...&articleID=42 it yields 42. If articleID is
			// absent, lastIndexOf gives -1, the search starts at the beginning, and the text after
			// the first '=' is used.
			String title = url.substring(url.indexOf("=", url.lastIndexOf("articleID"))+1);
			Intent intent = new Intent(context,ArticleDetailWebActivity.class);
			intent.putExtra("articleID", title);
			context.startActivity(intent);

		} else if(url.contains("l=a_message")){//消息
			Intent intent = new Intent();
			intent.setClass(context, MessageFragment.class);
			context.startActivity(intent);

		}else if(url.contains("l=a_spreadHome")){//推广激活
			Intent intent = new Intent(context,PayAddFansActivity.class);
			intent.putExtra("spreadRole", "1");
			context.startActivity(intent);

		}
		else if(url.contains("l=a_community")){
			StartIntent.getStartIntet().setIntent(context, CommunityListActivity.class);

		}else if(url.contains("l=a_article")){//图文消息
			// The static login flags on MainActivity pick the screen: the article screen when
			// either login mode is set, otherwise the authorization screen.
			if (MainActivity.isAuthorizeLogin ||(MainActivity.isPublicNumLogin)) {
				StartIntent.getStartIntet().setIntent(context, GroupMainActivity.class);
			}else {
				StartIntent.getStartIntet().setIntent(context,AuthorizationActivity.class);
			}


		}else if(url.contains("action=publish")||url.contains("l=ad_promo")){ //立即推广
			// The newbie flag is set before the login check, so it changes even when the add
			// screen is not opened. If neither isNewBie=Y nor isNewBie=N appears, the flag keeps
			// its prior value.
			if(url.contains("isNewBie=N")){
				MainActivity.isnewbie = false;
			}else if(url.contains("isNewBie=Y")){
				MainActivity.isnewbie = true;
			}
			if(StartIntent.startActivityOfLogin(context)){
				StartIntent.getStartIntet().setIntent(context, ExtensionAddActivity.class);
			}
		}
		else if(url.contains("action=register")){  //快速注册

			StartIntent.getStartIntet().setIntent(context, RegisterCommitActivity.class);
		}
		else if(url.contains("action=optimize")){

			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and removes the activities
			// above it; the page extra carries the value 2 to it.
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("page", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);

		}
		else if(url.contains("action=focus")){  //关注公众号

			// Same extraction rule as the article branch: the text after the first '=' following
			// the last wxName, through the end of the URL. It is sent along with the user's id
			// from Constants.
			String subStringBefore = url.substring(url.indexOf("=", url.lastIndexOf("wxName"))+1);
			Map<String, String> intentMap = new HashMap<String, String>();
			intentMap.put("fansID", Constants.UserFakeID);
			OpenWXTool.openWxCopy(context, subStringBefore, intentMap, true, "Attention");

		}
		else if(url.contains("action=moreorder")){  //查看更多挂单

			Activity webActivity = (Activity)context;
			// When this screen was started with wherefrom equal to mian and the flow level is
			// below 3, it finishes instead of opening the full list.
			if (TextUtils.equals("mian", webActivity.getIntent().getStringExtra("wherefrom"))&&(App.flowLevel<3)) {
				webActivity.finish();
			}else{
				StartIntent.getStartIntet().setIntent(context, ExtensionListAllActivity.class);
			}


		}
		else if(url.contains("action=detail")){//挂单详情
			// The spread id is taken by the same last-key, first-'=' rule and passed to the detail
			// screen under the key sid.
			String substring = url.substring(url.indexOf("=", url.lastIndexOf("spreadID"))+1);
			Map<String, String> intentMap = new HashMap<String, String>();
			intentMap.put("sid", substring);
			StartIntent.getStartIntet().setIntentMap(context, ExtensionOrderDetailActivity.class, intentMap);

		}else if(url.contains("action=status")){

			// The same spread id goes to the code screen as strType, with the footer shown.
			String substring = url.substring(url.indexOf("=", url.lastIndexOf("spreadID"))+1);
			Intent intent = new Intent(context, ExtensionOrderCodeActivity.class);
			intent.putExtra("strType", substring);
			intent.putExtra("isVisibleFooter", true);
			context.startActivity(intent);
		}
		else if (url.contains("mqqwpa")){//拉QQ
			// Hands the URL to whatever app handles it. A failure to start, such as no handler
			// being installed, is caught and shown as a toast.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(i);
			} catch (Exception e) {
				ShowToast.showToast("手机未安装QQ", context);
				e.printStackTrace();
			}
		} else if (url.contains("l=a_industry") || url.contains("action=a_industry")) {//垂直行业

			// Started for a result with request code 123 (1000 for the subscription screen below),
			// so the calling activity's onActivityResult receives the result under that code.
			Intent intent = new Intent(context, IndustryActivity.class);
			((Activity)context).startActivityForResult(intent, 123);

		} else if (url.contains("l=a_rank")) {//排名运营
			StartIntent.getStartIntet().setIntent(context, RankWebActivity.class);
		} else if(url.contains("tel:")){
			StartIntent.getStartIntet().setIntentPhoneTel((Activity)context,url);
		}else if(url.contains("action=editUserSubscribeTradeList")){
			Intent intent = new Intent(context, SubscriptionIndustryActivity.class);
			((Activity)context).startActivityForResult(intent, 1000);
		} else if(url.contains("action=upgrade")){
			new FlowUpgradeLogic(context).flowUpgrade();
		} else if(url.contains("action=getback_pw")){
			StartIntent.getStartIntet().setIntent(context, ForgetPasswrodActivity.class);
		} else if(url.contains("action=mutualFollow")){//互推成长乐园
			context.startActivity(new Intent(context, MutualFollowActivity.class));

		} else if(url.contains("action=searchArticle")){//搜文章
			StartIntent.getStartIntet().setIntent(context, ArticleSearchActivity.class);

		} else if(url.contains("action=freeAdward")){
			StartIntent.getStartIntet().setIntent(context, FreeActivity.class);

		} else if(url.contains("action=share")){
			// The title and description values arrive URL-encoded in the query and are decoded
			// here; shareUrl is passed on as parsed. A missing title or description stays null.
			Map<String, String> param = getParam(url);
			String title = param.get("title");
			String description = param.get("description");
			try {
				if (description != null) {
					description= URLDecoder.decode(description,"UTF-8");
				}
				if (title != null) {
					title= URLDecoder.decode(title,"UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String shareUrl = param.get("shareUrl");
			// type=moment shares with scene 1 and type=friend with scene 0. An unrecognised type
			// shares nothing but still returns true.
			if (url.contains("type=moment")) {
				ShareManager.shareToWX(1,
						mImageUrl,
						title,
						description, shareUrl);
			} else if (url.contains("type=friend")) {
				ShareManager.shareToWX(0,
						mImageUrl,
						title,
						description, shareUrl);
			}else if (url.contains("type=qq")) {

				ShareManager.shareToQQ(
						0,
						(Activity)context,
						mImageUrl, title,
						description, shareUrl
						 );
			}else if (url.contains("type=weibo")) {
				ShareManager.shareToWB(
						(Activity)context,
						shareUrl);
			}
		} else if(url.contains("action=payment")){
			// Copies orderID to sid and price to balance for the payment screen, keeping the
			// original keys as well. For ?orderID=7&price=10 the map becomes {orderID=7, price=10,
			// sid=7, balance=10}.
			Map<String, String> param = getParam(url);
			if (param.containsKey("orderID")) {
				param.put("sid",param.get("orderID"));
			}
			if (param.containsKey("price")) {
				param.put("balance",param.get("price"));
			}
			if(param.containsKey("content")){
				try {
					param.put("content",URLDecoder.decode(param.get("content"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			StartIntent.getStartIntet().setIntentMap(context, ExtensionAddPayDetailActivity.class, param);
		} else if (url.contains("weixin://")) {
			jumpMiniApp(context, url);
		}
		else{

			// Unmatched web URLs return false so the WebView loads them itself. Any other scheme
			// is offered to the system, and a failure to start is only logged.
			if (url.contains("https://") || url.contains("http://")) {
				return false;
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse(url));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return true;
	}

	/**
	 * Splits the text after the first '?' on '&', and splits each piece at its first '='. Values
	 * are kept raw, without URL decoding. Pieces without '=' are skipped, a later duplicate key
	 * overwrites an earlier one, and a URL with no query gives an empty map. Example:
	 * a?x=1&y&z=2=3 gives {x=1, z=2=3}.
	 */
	private static Map<String, String> getParam(String url) {
		Map<String, String> map = new HashMap<>();
		if (!url.contains("?")) {
			return map;
		}
		String substring = url.substring(url.indexOf("?") + 1);
		if (TextUtils.isEmpty(substring)) {
			return map;
		}
		try {
			String[] params = substring.split("\\&");
			for (String param:params) {
				int index = param.indexOf("=");
				if (index < 0) {
					continue;
				}
				String[] keyValueTmp = new String[]{param.substring(0, index), param.substring(index + 1)};
				map.put(keyValueTmp[0],keyValueTmp[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * On the two mini program pages it calls the page's clickGoBack script and returns false,
	 * leaving the back press to the page. For any other URL, including null or empty, it returns
	 * true.
	 */
	public static boolean goback(WebView view ,String url) {
		if (!TextUtils.isEmpty(url)
				&& (url.contains("/wechat/spread/weixin-program.php")
				|| url.contains("pager=miniAppsInfo")
		)) {
			view.loadUrl("javascript:clickGoBack()");
			return false;
		}
		return true;

	}

	/**
	 * Builds an OpenSDK launch request from the userName and path query parameters and targets the
	 * release build of the mini program. Unlike the weixin: branch, the path is not decoded again
	 * here. Any exception is caught and logged, so the caller sees no failure.
	 */
	public static void jumpMiniApp(Context context,String url) {
		try {
			Uri parse = Uri.parse(url);
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = parse.getQueryParameter("userName"); // 填小程序原始id
			req.path = parse.getQueryParameter("path");
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
