package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.http.HttpUtil;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the request parameter maps for the spread, user and wechat endpoints. Each method packs
 * its arguments into a JSON object and passes it to HttpUtil.assemblyParams with a method name and
 * an API name. Any exception is printed and turned into a null return, so callers must check for
 * null before sending. With org.json, putting a null value removes the key, so a null argument
 * means the field is left out of the body, not sent as null.
 */
public class ExtensionParam {
	private HttpUtil httpUtil;
	private Context context;
	
	/**
	 * The HttpUtil is built once from this context and shared by every call on this instance.
	 */
	public ExtensionParam(Context context) {
		this.context = context;
		httpUtil = new HttpUtil(context);
	}
	
	/**
	 * The user's fakeID comes from Constants.UserFakeID at call time, not from an argument, so it
	 * follows whichever user is current when the map is built.
	 */
	public Map<String, String> getSpreadIndexList(String fansNum) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("fansNum", fansNum);
			// If assemblyParams returns null, the map.toString() on the next line throws inside
			// the try, and the method still returns null.
			Map<String, String> map = httpUtil.assemblyParams("getSpreadIndexList", "spread_TGspreadOrderAPI", json.toString());
			Log.i("spread_TGspreadOrderAPI", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> getSystemInfo() {
		try {
			JSONObject json = new JSONObject();
			Map<String, String> map = httpUtil.assemblyParams("getSystemMessage", "wechat_CommonAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> userGetCoupon(String typeCode, String isNewbie) {
		try {
			JSONObject json = new JSONObject();
			json.put("typeCode", typeCode);
			json.put("isNewbie", isNewbie);
			Map<String, String> map = httpUtil.assemblyParams("userGetCoupon", "spread_TGspreadOrderAPI", json.toString());
			Log.i("userGetCoupon", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> actionPoint(JSONArray list) {
		try {
			JSONObject json = new JSONObject();
			json.put("list", list);
			Map<String, String> map = httpUtil.assemblyParams("actionPoint", "wechat_ExchangeAPI", json.toString());
			Log.i("spread_TGspreadOrderAPI", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * seq, fans and hasAcceptSpreadTime are sent only when status is "1". For any other status,
	 * including null, they are left out even if they are passed. getConfirmOrderParam builds the
	 * same body for the same server method and must be kept in step with this one.
	 */
	public Map<String, String> addAcceptSpread(String fakeID, String sid, String status, String token, String aveReadNum, String seq, String fans, String hasAcceptSpreadTime, String userAnalysis) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			json.put("sid", sid);
			json.put("status", status);
			// The cookie is read when the map is built, so it reflects the session at that moment.
			json.put("cookie", GetUserUtil.getCookies());
			json.put("token", token);
			json.put("aveReadNum", aveReadNum);
			// The version name is taken from Constants.mContext, not from the context given to the
			// constructor.
			json.put("v", AppUtils.getAppVersionName(Constants.mContext));
			json.put("userAnalysis", userAnalysis);
			// Comparing with the literal first means a null status takes the short branch instead
			// of throwing.
			if ("1".equals(status)) {
				json.put("seq", seq);
				json.put("fans", fans);
				json.put("hasAcceptSpreadTime", hasAcceptSpreadTime);
			}
			Map<String, String> map = httpUtil.assemblyParams("addAcceptSpread", "spread_TGspreadOrderAPI", json.toString());
			// the params carry the session cookie and token, so only the action is logged
			Log.i("spread_TGspreadOrderAPI", "addAcceptSpread");
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> getDateParam(String spreadID) {
		try {
			JSONObject json = new JSONObject();
			json.put("spreadID", spreadID);
			Map<String, String> map = httpUtil.assemblyParams("getSellerWorkDateBySeller", "spread_TGspreadOrderAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> finishSpreadAuthorizedCallback(String spreadID) {
		try {
			JSONObject json = new JSONObject();
			json.put("spreadID", spreadID);
			Map<String, String> map = httpUtil.assemblyParams("finishSpreadAuthorizedCallback", "spread_TGspreadOrderAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * couponID is the only optional field. All others are always put, so any null argument among
	 * them drops out of the body.
	 */
	public Map<String, String> addSpreadForAPP(String hasWrite, String writePrice, String couponID, 
            String money, String originalPrice, String requestFans, String phone, String name, String remark, String trade, String provinceID, String cityID) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("hasWrite", hasWrite);
			json.put("writePrice", writePrice);
			// Both null and "" leave couponID out of the request.
			if (!TextUtils.isEmpty(couponID)) {
				json.put("couponID", couponID);
			}
			json.put("money", money);
			json.put("originalPrice", originalPrice);
			// This is a fixed value, not taken from any argument.
			json.put("system", "2");
			json.put("requestFans", requestFans);
			json.put("phone", phone);
			json.put("name", name);
			json.put("remark", remark);
			// newIndustry receives whatever TextUtil.isEmpty returns for trade, not the trade text
			// itself.
			json.put("newIndustry", TextUtil.isEmpty(trade));
			json.put("provinceID", provinceID);
			json.put("cityID", cityID);
			Map<String, String> map = httpUtil.assemblyParams("addSpreadForAPP", "spread_TGspreadOrderAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> getExtensionCenterInfo(String spreadRole) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("spreadRole", spreadRole);
			Map<String, String> map = httpUtil.assemblyParams("getExtensionCenterInfo", "spread_TGspreadOrderAPI", json.toString());
			Log.i("getExtensionCenterInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> updateUserSpreadRole(String fansNum, String spreadRole) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("fansNum", fansNum);
			json.put("spreadRole", spreadRole);
			Map<String, String> map = httpUtil.assemblyParams("updateUserSpreadRole", "spread_TGspreadOrderAPI", json.toString());
			Log.i("updateUserSpreadRole", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> createDepositInfo() {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("createDepositInfo", "spread_TGspreadCashAPI", json.toString());
			Log.i("createDepositInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * price is passed through as the caller's string, with no parsing or rounding here.
	 */
	public Map<String, String> payDepositFromBalance(String depositID, String price) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("depositID", depositID);
			json.put("price", price);
			Map<String, String> map = httpUtil.assemblyParams("payDepositFromBalance", "spread_TGspreadCashAPI", json.toString());
			Log.i("payDepositFromBalance", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> buyerReleaseOrder() {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("buyerReleaseOrder", "spread_TGspreadOrderAPI", json.toString());
			Log.i("buyerReleaseOrder", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getInfoByWechatUrl(String url) {
		try {
			JSONObject json = new JSONObject();
			json.put("url", url);
			Map<String, String> map = httpUtil.assemblyParams("getInfoByWechatUrl", "wechat_MPwechatAPI", json.toString());
			Log.i("getInfoByWechatUrl", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> getSpreadInfo(String sid) {
		try {
			JSONObject json = new JSONObject();
			json.put("sid", sid);
			json.put("fakeID", Constants.UserFakeID);
			// Unlike addAcceptSpread, the version name here comes from the constructor's context.
			json.put("v", AppUtils.getAppVersionName(context));
			
			Map<String, String> map = httpUtil.assemblyParams("getSpreadInfo", "spread_TGspreadOrderAPI", json.toString());
			Log.i("getSpreadInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> requestConfirm(String sid) {
		try {
			JSONObject json = new JSONObject();
			json.put("sid", sid);
			json.put("v", AppUtils.getAppVersionName(context));
			Map<String, String> map = httpUtil.assemblyParams("requestConfirm", "spread_TGspreadOrderAPI", json.toString());
			Log.i("requestConfirm", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> secondSpreadConfirmSeller(String sid) {
		try {
			JSONObject json = new JSONObject();
			json.put("sid", sid);
			Map<String, String> map = httpUtil.assemblyParams("secondSpreadConfirmSeller", "spread_TGspreadOrderAPI", json.toString());
			Log.i("secondSpreadConfirmSeller", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> secondSpreadCancelSeller(String sid) {
		try {
			JSONObject json = new JSONObject();
			json.put("sid", sid);
			Map<String, String> map = httpUtil.assemblyParams("secondSpreadCancelSeller", "spread_TGspreadOrderAPI", json.toString());
			Log.i("secondSpreadCancelSeller", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This builds the same "addAcceptSpread" body as addAcceptSpread, with workDateJson added,
	 * under the same rule that seq, fans and hasAcceptSpreadTime go only with status "1". Unlike
	 * that method, it logs nothing.
	 */
	public Map<String, String> getConfirmOrderParam(JSONArray workDateJson, String fakeID, String sid,
            String status, String token, String aveReadNum, String seq, String fans, String hasAcceptSpreadTime, String userAnalysis) {
		try {
			JSONObject json = new JSONObject();
			json.put("workDateJson", workDateJson);
			json.put("fakeID", fakeID);
			json.put("sid", sid);
			json.put("status", status);
			json.put("cookie", GetUserUtil.getCookies());
			json.put("token", token);
			json.put("aveReadNum", aveReadNum);
			json.put("v", AppUtils.getAppVersionName(Constants.mContext));
			json.put("userAnalysis", userAnalysis);
			if ("1".equals(status)) {
				json.put("seq", seq);
				json.put("fans", fans);
				json.put("hasAcceptSpreadTime", hasAcceptSpreadTime);
			}
			return httpUtil.assemblyParams("addAcceptSpread", "spread_TGspreadOrderAPI", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> getMyData(String fakeID) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("myInformation", "user_UserAPI", json.toString());
			Log.i("myInformation", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> uploadArea(String fakeID, String pid, String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			json.put("pid", pid);
			json.put("id", id);
			Map<String, String> map = httpUtil.assemblyParams("editUserArea", "user_UserAPI", json.toString());
			Log.i("uploadArea", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> getMeRemind(String fakeID) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("getUserIsRemind", "user_UserAPI", json.toString());
			Log.i("getMeRemind", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The number is sent under the key isRemind to editUserNewsRemind. changeRemind uses the same
	 * key for a different server method.
	 */
	public Map<String, String> dynamicRemind(String fakeID, String number) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			json.put("isRemind", number);
			Map<String, String> map = httpUtil.assemblyParams("editUserNewsRemind", "user_UserAPI", json.toString());
			Log.i("dynamicRemind", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> changeRemind(String fakeID, String number) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			json.put("isRemind", number);
			Map<String, String> map = httpUtil.assemblyParams("editUserValueChangeRemind", "user_UserAPI", json.toString());
			Log.i("changeRemind", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> addFansMore(String fakeID) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("moreSetting", "wechat_MPwechatFansAPI", json.toString());
			Log.i("addFansMore", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> getUserInfo(String fakeID) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("getUserInfo", "user_UserAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getFansGrowthData(String appKey) {
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", appKey);
			Map<String, String> map = httpUtil.assemblyParams("getFansGrowthData", "wechat_WechatInterfaceRulesAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getArticleTotal(String appKey) {
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", appKey);
			Map<String, String> map = httpUtil.assemblyParams("getArticleTotal", "wechat_WechatInterfaceRulesAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getArticleSummaryData(String appKey) {
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", appKey);
			Map<String, String> map = httpUtil.assemblyParams("getArticleSummaryData", "wechat_WechatInterfaceRulesAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getAuthorizeMsg() {
		try {
			JSONObject json = new JSONObject();
			Map<String, String> map = httpUtil.assemblyParams("getUserMessage", "user_UserAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getGzhInfo(String appKey) {
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", appKey);
			Map<String, String> map = httpUtil.assemblyParams("getGzhInfo", "user_UserAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The search text is sent under the key "keyword". The n and p values are passed through
	 * unchanged.
	 */
	public Map<String, String> searchArticle(String appKey, String trade, String area, String search, String n, String p) {
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", appKey);
			json.put("trade", trade);
			json.put("area", area);
			json.put("keyword", search);
			json.put("n", n);
			json.put("p", p);
			
			Map<String, String> map = httpUtil.assemblyParams("searchArticle", "wechat_WechatArticleAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getBannerList() {
		try {
			JSONObject json = new JSONObject();
			Map<String, String> map = httpUtil.assemblyParams("getBannerList", "wechat_MPwechatAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, String> moreInfo(String fakeID) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("moreInfo", "user_UserAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getHighlight() {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("getHighlight", "wechat_CommonAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * definedIndustry calls the same server method and adds customizeTrade.
	 */
	public Map<String, String> updateUserTrade(String industry) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("industry", industry);
			Map<String, String> map = httpUtil.assemblyParams("updateUserTrade", "wechat_ExchangeAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> definedIndustry(String industry, String text) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("industry", industry);
			json.put("customizeTrade", text);
			Map<String, String> map = httpUtil.assemblyParams("updateUserTrade", "wechat_ExchangeAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The current user is sent under activeUserFakeID, not fakeID.
	 */
	public Map<String, String> getQuickReplay() {
		try {
			JSONObject json = new JSONObject();
			json.put("activeUserFakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("getQuickReplyList", "wechat_MPwechatReplyAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> delQuickReplay(String quickID) {
		try {
			JSONObject json = new JSONObject();
			json.put("quickID", quickID);
			Map<String, String> map = httpUtil.assemblyParams("delQuickReply", "wechat_MPwechatReplyAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * htmlContent goes to assemblyParamsForExtraKey as its own map entry, not inside the JSON
	 * body. Only fakeID, sid and articleLink are in the JSON.
	 */
	public Map<String, String> updateSpreadForApp(String sid, String htmlContent, String articleLink) {
		try {
			JSONObject json = new JSONObject();
			json.put("fakeID", Constants.UserFakeID);
			json.put("sid", sid);
			json.put("articleLink", articleLink);
			Map<String, String> map = httpUtil.assemblyParamsForExtraKey("updateSpreadForApp", "spread_TGspreadOrderAPI", json.toString(), "htmlContent", htmlContent);
			System.out.println(map.get("htmlContent"));
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public Map<String, String> getCaseTitle() {
		try {
			JSONObject json = new JSONObject();
			Map<String, String> map = httpUtil.assemblyParams("getCaseClassifyList", "wechat_MPwechatCaseAPI", json.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getCaseList(String classifyId) {
		try {
			JSONObject json = new JSONObject();
			// The JSON body is empty. The classify id reaches the server only as the extra
			// "mcc_id" entry.
			Map<String, String> map = httpUtil.assemblyParamsForExtraKey("getCaseList", "wechat_MPwechatCaseAPI", json.toString(), "mcc_id", classifyId);
			System.out.println(map.get("htmlContent"));
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> getCaseDetail(String caseId) {
		try {
			JSONObject json = new JSONObject();
			// The JSON body is empty. The case id is sent only as the extra "caseId" entry.
			Map<String, String> map = httpUtil.assemblyParamsForExtraKey("getCaseContent", "wechat_MPwechatCaseAPI", json.toString(), "caseId", caseId);
			System.out.println(map.get("htmlContent"));
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
