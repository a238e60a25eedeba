/*
 * Builds request parameter maps for the image material and article calls of the
 * wechat_WechatInterfaceRulesAPI service. Each method packs its arguments and Constants.appKey
 * into a JSONObject, serializes it, and hands the string with a method name to the shared
 * HttpUtil. Plain calls get a Map from assemblyParams, while the three upload calls also pass a
 * File to assemblyParamsOfFile and get a RequestMap back. Every method logs the result under its
 * own tag. Any exception along the way is printed and turned into a null return, so callers must
 * check for null before sending.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.http.HttpUtil;
import com.jaldevik.weixinmh.common.http.RequestMap;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageMaterialParam
{
	/**
	 * Created once per instance from the caller's Context and used by every method; the class
	 * keeps no other state.
	 */
	private HttpUtil					httpUtil;

	public ImageMaterialParam(Context context)
	{
		super();
		this.httpUtil = new HttpUtil(context);
	}

	/**
	 * Page size is fixed at 5 and only the page number varies; for nowPage 2 the payload holds
	 * appKey, nowPage 2 and perPage 5.
	 */
	public Map<String, String> getBatchgetMaterial(int nowPage)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("nowPage", nowPage);
			paramObject.put("perPage", 5);
			Map<String, String> map = httpUtil.assemblyParams("getBatchgetMaterial", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("getBatchgetMaterial", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public Map<String, String> delMaterial(String mediaID)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("media_id", mediaID);
			Map<String, String> map = httpUtil.assemblyParams("delMaterial", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("delMaterial", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only appKey with the file, unlike addMaterial and uploadMedia, which also carry a
	 * type.
	 */
	public RequestMap uploadImg(File file)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			RequestMap requestMap = httpUtil.assemblyParamsOfFile("uploadImg", "wechat_WechatInterfaceRulesAPI", paramObject.toString(), file);
			Log.i("uploadImg", requestMap.toString());
			return requestMap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as uploadMedia, but with the type pinned to "image" instead of taken from the caller.
	 */
	public RequestMap addMaterial(File file)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("type", "image");
			RequestMap requestMap = httpUtil.assemblyParamsOfFile("addMaterial", "wechat_WechatInterfaceRulesAPI", paramObject.toString(), file);
			Log.i("addMaterial", requestMap.toString());
			return requestMap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public RequestMap uploadMedia(File file, String type)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("type", type);
			RequestMap requestMap = httpUtil.assemblyParamsOfFile("uploadMedia", "wechat_WechatInterfaceRulesAPI", paramObject.toString(), file);
			Log.i("uploadMedia", requestMap.toString());
			return requestMap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Edits one existing article: media_id and index pick the target, and the remaining fields are
	 * copied from the bean. Under org.json's put rules, a getter that returns null leaves that key
	 * out of the payload rather than sending it as null.
	 */
	public Map<String, String> updateNews(ImageMaterialListBean dateBean)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("media_id", dateBean.getMid());
			paramObject.put("index", dateBean.getIndex());
			paramObject.put("title", dateBean.getTitle());
			paramObject.put("thumb_media_id", dateBean.getThumb_media_id());
			paramObject.put("author", dateBean.getAuthor());
			paramObject.put("digest", dateBean.getDigest());
			paramObject.put("show_cover_pic", dateBean.getShow_cover_pic());
			paramObject.put("content", dateBean.getContent());
			paramObject.put("content_source_url", dateBean.getContent_source_url());
			Map<String, String> map = httpUtil.assemblyParams("updateNews", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("updateNews", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each bean becomes one object in the articles array, in list order; unlike updateNews, no
	 * media_id or index is sent. An empty list still sends an empty array, while a null list
	 * throws in the loop and the method returns null.
	 */
	public Map<String, String> addNews(List<ImageMaterialListBean> list)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			JSONArray array = new JSONArray();
			for (ImageMaterialListBean dateBean : list)
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("title", dateBean.getTitle());
				jsonObject.put("thumb_media_id", dateBean.getThumb_media_id());
				jsonObject.put("author", dateBean.getAuthor());
				jsonObject.put("digest", dateBean.getDigest());
				jsonObject.put("show_cover_pic", dateBean.getShow_cover_pic());
				jsonObject.put("content", dateBean.getContent());
				jsonObject.put("content_source_url", dateBean.getContent_source_url());
				array.put(jsonObject);
			}
			paramObject.put("articles", array);
			Map<String, String> map = httpUtil.assemblyParams("addNews", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("addNews", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
