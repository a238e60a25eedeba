/*
 * Keeps a local record of community posts keyed by pID through CommunityDao. Only the first insert
 * for a pID is stored. commLogicSelect is the check CommunityListAdapter uses to grey posts
 * already saved.
 */
package com.jaldevik.weixinmh.fun.community;

import com.jaldevik.weixinmh.fun.community.dao.CommunityDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityListLogic {
	
	
	/**
	 * Copies exactly nine fields into a new ordered map, so other keys such as pageView or
	 * followCounts are not saved. It writes only when the query returns a non-null empty list.
	 * Both an existing pID and a null result skip the insert.
	 */
	public static void commLogicInsert(Map<String, String> map){
		if(map == null || map.isEmpty()){
			return;
		}
		List<Map<String, String>> list = 
				CommunityDao.getQueryList(map.get("pID"));
		if(list != null && list.isEmpty()){
			Map<String, String> map2 = new LinkedHashMap<String, String>();
			map2.put("pID", map.get("pID"));
			map2.put("content", map.get("content"));
			map2.put("title", map.get("title"));
			map2.put("headImg", map.get("headImg"));
			map2.put("lastUpdateTime", map.get("lastUpdateTime"));
			map2.put("name", map.get("name"));
			map2.put("FakeID", map.get("FakeID"));
			map2.put("potsNum", map.get("potsNum"));
			map2.put("bookID", map.get("bookID"));
			List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
			listmap.add(map2);
			CommunityDao.insert(listmap);
		}
	}
	
	/**
	 * true 表示该pID已存在于本地数据库中
	 * @param pID
	 * @return
	 */
	public static boolean commLogicSelect(String pID){
		List<Map<String, String>> list = 
				CommunityDao.getQueryList(pID);
		// Returns true only for a non-null list with at least one row.
		if(list == null || list.isEmpty() || list.size()<= 0){
			return false;
		}else{
			return true;
		}
	}
}
