/*
 * Static helpers for the material screens that build requests to remote material endpoints from
 * the stored user's ticket, token and cookies. uploadImg assembles a multipart upload of a local
 * image file and hands it to RequestManager. EditMateriamgeParam flattens a list of article maps
 * into one indexed parameter map. getPreviewUrl issues a GET for a preview address. Each returns
 * early, sending nothing, when GetUserUtil has no user.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <br>类描述: 图文素材Logic
 * <br>功能详细描述:
 * 
 */
public class MaterialLogic {
	/**
	 * Returns false without sending when there is no user, or when the file is empty or missing,
	 * since File.length gives 0 for a file that does not exist. True only means the request was
	 * handed to requestManager, not that the upload succeeded.
	 */
	public static boolean uploadImg(Context context,RequestManager requestManager,Object tag,Response.Listener<byte[]> listener,Response.ErrorListener errorListener,String url) {
		
		UserBean userBean = GetUserUtil.getUser();
		if (userBean == null) {
			return false;
		}
		String host = "https://mp.weixin.qq.com";
		String path = "/cgi-bin/filetransfer";
		String action = "action=upload_material";
		String f = "&f=json";
		String write_type = "&writetype=doublewrite";
		String globalid = "&groupid=1";
		String lang="&lang=zh_CN";
		String num = "&seq=1";
		String ticket_id ="&ticket_id="+App.UI_SourceID;
		String ticket = "&ticket=" + userBean.getTicket();
		String token = "&token=" + userBean.getToken();
		// Server time in whole seconds, by integer division: 12345678 ms gives 12345.
		String timeStamp = "&svr_time="+ System.currentTimeMillis()/1000;
		// TextUtils.concat joins the parts in order, so the query begins with action and each
		// later part supplies its own leading ampersand.
		String uri = TextUtils.concat(host, path, "?", action, f, write_type, globalid, lang, num, ticket_id, ticket, token,timeStamp).toString();
		// Multipart fields describing the file, sent together with the file itself under "file".
		RequestMap requestMap = new RequestMap();
		File file = new File(url);
		requestMap.put("name", file.getName());
		requestMap.put("type","image/jpeg");
		requestMap.put("lastModifiedDate","hu Apr 30 2015 16:43:44 GMT+0800 (CST)");
		requestMap.put("size",file.length() + "");
		requestMap.put("id","WU_FILE_0");
		requestMap.put("file",file);
		
		Log.i("getView", file.getName()+file.length());
		if (file == null || file.length() == 0) {
			ShowToast.showToast(R.string.choose_pic_fail, context);
			return false;
		}
		Map<String, String> headerMap = new HashMap<String, String>();
		// The stored cookies go in the Cookie header, while the ticket and token travel in the
		// query string.
		headerMap.put("Cookie", GetUserUtil.getCookies());
		requestManager.uploadImg(listener, tag,uri,requestMap,errorListener,headerMap);
		return true;
	}
	
	/**
	 * 
	 * <br>功能简述: 编辑 保存 图文消息
	 * 详细描述:
	 * @param listMap
	 * @param app_msg_id
	 * @return
	 */
	public static Map<String, String> EditMateriamgeParam(List<Map<String, String>> listMap,String app_msg_id) {
		// Empty input or a missing user yields an empty map rather than null.
		Map<String, String> map = new HashMap<String, String>();
		if (listMap ==null || listMap.isEmpty()) {
			return map;
		}
		
		UserBean userBean = GetUserUtil.getUser();
		if (userBean == null) {
			return map;
		}
		if (!TextUtils.isEmpty(app_msg_id)) {
			map.put("AppMsgId", app_msg_id);
		}
		
		map.put("ticket", userBean.getTicket());
		map.put("cookie", GetUserUtil.getCookies());
		map.put("token", userBean.getToken());
		
		// count equals the list size, and each article's fields are suffixed with its 0-based
		// position: two articles give count "2" and keys title0, title1, content0, content1 and so
		// on.
		map.put("count", listMap.size()+"");
		
		int index = 0;
		map.put("fakeID", userBean.getFakeId());
		
		for (Map<String, String> itemeMap : listMap) {
			
			map.put("title"+index, itemeMap.get("title"));//标题
			map.put("content"+index, itemeMap.get("content"));//内容
			map.put("digest"+index, itemeMap.get("digest"));//摘要
			map.put("author"+index, itemeMap.get("author"));//作者
			map.put("show_cover_pic"+index, itemeMap.get("show_cover_pic"));//是否显示封面图
			map.put("sourceurl"+index, itemeMap.get("sourceurl"));//原文地点
			
			// The article's "file" value is sent as its cdn_url; keys missing from an article
			// become null values in the map.
			String filedData = itemeMap.get("file");
			map.put("cdn_url"+index, filedData);//地址
			map.put("fileid"+index, itemeMap.get("fileid"));//文件id
			index++;
		}
		return map;
	}
	/** 预览url */
	public static void getPreviewUrl(RequestManager mRequestManager,Response.Listener<String> mListener, String appmsgId, String itemidx) {
		// With no user the method returns silently and the listener is never called.
		UserBean user = GetUserUtil.getUser();
		if (user == null) {
			return;
		}
		String url = TextUtils.concat("https://mp.weixin.qq.com/cgi-bin/appmsg?action=get_temp_url", "&lang=zh_CN", "&f=json", "&ajax=1", "&random=0.511481224876708", "&appmsgid=", appmsgId, "&itemidx=", itemidx, "&token=", user.getToken()).toString();
		// The Referer is added to the headers map returned by RequestManager before the request is
		// built with it.
		Map<String, String> headers = RequestManager.getHeadNameValuePairs();
		headers.put("Referer", "https://mp.weixin.qq.com/cgi-bin/appmsg?begin=0&count=10&t=media/appmsg_list2&type=10&action=list_card&lang=zh_CN&token=" + user.getToken());
		StringRequest request = new StringRequest(Request.Method.GET, url, mListener, errorListener(), headers);
		mRequestManager.get(false, "previewUrl", request);
	}
	/** 错误监听*/
	private static Response.ErrorListener errorListener() {
		// The returned listener ignores every error, so a failed preview request reaches no
		// callback.
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

		};
	}
}
