/*
 * Records usage events in the local acquisition table as JSON strings, one per key. Counter events
 * read the stored count for their key through getFanData, add one and write the whole record back
 * under the same key. Article clicks instead append to a JSON array read through getArticleList.
 * Times are Unix seconds. Each method catches and prints every exception, so a failed read gives a
 * count of 0 or an empty array and the write still goes ahead, restarting that counter at 1.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.database.Cursor;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.db.acquisition.AcquisitionDataDB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据采集，存数据库本地的数据采集
 */
public class AcquisitionDataLogic {
	
	/**
	 * 采集登录
	 */
	public static void collectionLogin(){
		try {
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);//用户ID
			// Milliseconds are divided by 1000 to store whole seconds.
			json.put("loginTime", System.currentTimeMillis()/1000);//登录时间
			json.put("phoneInfo", AppUtils.getPhoneInfo());//手机型号
			json.put("appVersion", Constants.version);//APP版本号
			AcquisitionDataDB.insertData("userLogin", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 采集用户LBS数据
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public static void collectionUserLBS(double latitude,double longitude){
		try {
			JSONObject json = new JSONObject();
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			AcquisitionDataDB.insertData("userLBS", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 采集信息的数量
	 * @param fanId
	 */
	public static void collentionMsg(String fanId){
		try {
			// The key embeds the fan id, so each fan has its own counter. The first message for a
			// fan writes count 1, and a stored count of 4 becomes 5.
			int count = getFanData("msg_" + fanId);
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("fanFakeID", fanId);
			json.put("count", count+1);
			json.put("dataTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("msg_" + fanId, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 实时排行榜访问量
	 */
	public static void collentionRankListCount(){
		try {
			// A single global key, so all rank-list visits share one counter.
			int count = getFanData("ranklist");
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("count", count+1);
			json.put("dataTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("ranklist", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 详情页关注按钮点击次数
	 * @param look
	 */
	public static void collentionDetailAttention(String look){
		try {
			int count = getFanData("btn_attention_" + look);
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("lookFakeID", look);
			json.put("count", count+1);
			// These records use the field "dateTime", while the msg and ranklist records use
			// "dataTime". Readers must match the name each method writes.
			json.put("dateTime", System.currentTimeMillis()/1000);
			// Unlike the other counters, this call passes look as a third argument to insertData.
			AcquisitionDataDB.insertData("btn_attention_" + look, json.toString(), look);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击文章列表
	 * @param articleId
	 * @param messageId
	 */
	public static void clickArticleList(String articleId,String messageId){
		try {
			// Each click adds one entry to the message's stored array. Two clicks on articles a
			// and b leave [{articleID:a,...},{articleID:b,...}].
			JSONArray array = getArticleList("articleList_" + messageId);
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("articleID", articleId);
			json.put("dateTime", System.currentTimeMillis()/1000);
			// JSONArray.put appends at the end, so entries keep click order.
			array.put(json);
			AcquisitionDataDB.insertData("articleList_" + messageId, array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 公众号详情页分享点击
	 * @param messageId
	 */
	public static void shareDetail(String messageId){
		try {
			int count = getFanData("btnDetailShare_" + messageId);
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("detailID", messageId);
			json.put("count", count+1);
			json.put("dateTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("btnDetailShare_" + messageId, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 文章详情页分享点击
	 * @param articleId
	 */
	public static void articleDetailBtnShare(String articleId){
		try {
			int count = getFanData("articleDetailShare_" + articleId);
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("articleID", articleId);
			json.put("count", count+1);
			json.put("dateTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("articleDetailShare_" + articleId, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文章详情页关注点击
	 * @param articleId
	 */
	public static void articleDetailAttention(String articleId){
		try {
			int count = getFanData("articleDetailAttention_" + articleId);
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("articleID", articleId);
			json.put("count", count+1);
			json.put("dateTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("articleDetailAttention_" + articleId, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 点击实时排名
	 */
	public static void clickRealTimeRank() {
		try {
			int count = getFanData("realTimeRank");
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("count", count+1);
			json.put("dateTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("realTimeRank", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 点击热门排名
	 */
	public static void clickNoticeWorld() {
		try {
			int count = getFanData("noticleWorld");
			JSONObject json = new JSONObject();
			json.put("userFakeID", Constants.UserFakeID);
			json.put("count", count+1);
			json.put("dateTime", System.currentTimeMillis()/1000);
			AcquisitionDataDB.insertData("noticleWorld", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 数据库查询粉丝信息
	 * @param key
	 * @return
	 */
	public static int getFanData(String key){
		// Returns 0 when there is no row, when the content is null or empty, when the "count"
		// field is absent (optInt gives 0), or when any exception occurs.
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = AcquisitionDataDB.queryData(key);
			if (cursor!=null&&cursor.getCount()>0) {
				// Only the first row is read. Every path inside breaks, so the loop body runs at
				// most once.
				while (cursor.moveToFirst()) {
					String result = cursor.getString(cursor.getColumnIndex("DQ_Content"));
					if (result==null|| result.equals("")) break;
					JSONObject json = new JSONObject(result);
					count = json.optInt("count");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when JSON parsing throws.
			if (cursor!=null) cursor.close();
		}
		return count;
	}
	
	/**
	 * 取数据库文章列表数据
	 * @param key
	 * @return
	 */
	public static JSONArray getArticleList(String key){
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = AcquisitionDataDB.queryData(key);
			if (cursor!=null&&cursor.getCount()>0) {
				while (cursor.moveToFirst()) {
					String result = cursor.getString(cursor.getColumnIndex("DQ_Content"));
					if (result==null||result.equals("")) break;
					// If the stored text is not a JSON array the constructor throws, and the empty
					// array created above is returned instead.
					array = new JSONArray(result);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null) cursor.close();
		}
		return array;
	}
}
