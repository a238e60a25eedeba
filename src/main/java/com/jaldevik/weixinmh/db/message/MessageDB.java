/*
 * Stores and reads chat messages in the local "tb_message" table through the shared helper held in
 * Constants.messageDBHelper, with OperateDBUtils doing the actual queries and inserts. Incoming
 * messages go through addMessage, which first calls getMessage to skip any M_MID already stored,
 * while addNewFanMessage writes a synthetic greeting row for a new fan without that check. The two
 * getMessageList overloads read rows addressed to one M_ToFID, newest first, and turn each row
 * into a MessageBean using the same column-by-column mapping. Every method catches its own
 * exceptions and returns 0, an empty string or the list built so far instead of throwing.
 */
package com.jaldevik.weixinmh.db.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansBean;
import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDB {
	
	// 数据表名称
	private static String DBName = "tb_message";
	
	/**
	 * 同步数据到后台
	 */
	public static int SyncDateToWeb(){
		// Stays 0 when OperateDBUtils throws, so callers cannot tell a failure apart from a sync
		// that reported nothing.
		int rs = 0;
		String WhereClass = "M_MID";
		try {
			// The single column name "M_MID" is handed to the sync helper as its argument array.
			String[] arrWhereArgs = {WhereClass};
			rs = OperateDBUtils.syncDateToWeb(Constants.messageDBHelper, DBName, arrWhereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 取得消息总条数
	 */
	public static long getTotal(){
		// Declared int although the method returns long; the count is widened on return.
		int rs = 0;
		Cursor cursor = null;
		try {
			// count(*) always yields exactly one row, aliased "total" so the column can be looked
			// up by name.
			String selection = "select count(*) as total from "	+ DBName +" ";
			// With no helper yet set up, the query is skipped and the method reports 0 messages.
			if(Constants.messageDBHelper != null){
				SQLiteDatabase sqLiteDatabase = Constants.messageDBHelper.getWritableDatabase();
				cursor = sqLiteDatabase.rawQuery(selection, null);
				if (cursor != null && cursor.getCount()>0) {   
		            //游标向下移动一行   
		            while (cursor.moveToNext()) {   
		            	int index = cursor.getColumnIndex("total");
		                rs = cursor.getInt(index);  
		            }   
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return rs;
	}
	
	/**
	 * 根据MID查询消息，存在时返回其M_MID，否则返回空串
	 * @param M_MID
	 * @return content
	 */
	public static String getMessage(String M_MID){
		// Returned unchanged when no row matches or the query fails, so "" means "not stored" to
		// callers such as addMessage.
		String content = "";
		Cursor cursor = null;
		try {
			// The column name and the MID are passed separately; how they become a WHERE clause is
			// decided inside OperateDBUtils.query.
			cursor = OperateDBUtils.query(Constants.messageDBHelper, DBName, "M_MID", new String[]{M_MID});
			if(cursor != null && cursor.getCount()>0){
				// The body returns on its first pass, so this loop acts as a single check of the
				// first row; the finally block still closes the cursor after that return.
				while (cursor.moveToFirst()) {   
	            	int index = cursor.getColumnIndex("M_MID");
	            	content = cursor.getString(index);
	            	return content;
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return content;
	}
	
	/**
	 * 聊天信息入库(新增粉丝)
	 * @param bean
	 */
	public static long addNewFanMessage(FansBean bean, String message){
		long rs = 0;
		try {
			ContentValues values = new ContentValues();
			
			// The key is built by prefixing "s" to the fan id, e.g. FID "1024" gives "s1024",
			// which keeps these rows apart from keys that come from real messages.
			values.put("M_MID", "s" + bean.getFID());
			values.put("M_FakeID", bean.getFakeID());
			values.put("M_Type", "1");
			// Sender and recipient are both set to the fan's id, so this row is returned by
			// getMessageList for that fan.
			values.put("M_FID", bean.getFID());
			values.put("M_ToFID", bean.getFID());
			values.put("M_NickName", bean.getNickName());
			values.put("M_DateTime", bean.getAddTime());
			values.put("M_Content", message);
			values.put("M_Source", "");
			values.put("M_MsgStatus", "");
			values.put("M_HasReply", "0");
			values.put("M_RefuseReason", "");
			values.put("M_PlayLength", "");
			values.put("M_Length", "");
			values.put("M_IsStarredMsg", "N");
			// Marked "N" like every newly stored row, the same value addMessage writes.
			values.put("SyncStatus", "N");
			values.put("M_Title", "");
			values.put("M_Desc", "");
			values.put("M_AppName", "");
			values.put("M_ContentUrl", "");
			// No duplicate check is made here, so calling this twice for the same fan tries to
			// insert the same "s"-prefixed M_MID twice.
			rs = OperateDBUtils.insert(Constants.messageDBHelper, DBName, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 聊天信息入库(已存在相同MID时不插入)
	 * @param bean
	 */
	public static long addMessage(MessageBean bean){
		// Stays 0 when the MID already exists or when any step throws, so 0 means "nothing
		// inserted" in both cases.
		long rs = 0;
		try {
			String content = getMessage(bean.getMID());
			// An existing row is detected by getMessage returning a non-empty M_MID; only then is
			// the insert skipped.
			if(content == null || content.equals("")){
				ContentValues values = new ContentValues();
				
				values.put("M_MID", bean.getMID());
				// The owner id comes from the global Constants.UserFakeID rather than from the
				// bean.
				values.put("M_FakeID", Constants.UserFakeID);
				// Integer.valueOf throws NumberFormatException for a non-numeric type (and
				// likewise for the date below); the catch then leaves rs at 0 and no row is
				// written.
				values.put("M_Type", Integer.valueOf(bean.getType()));
				values.put("M_FID", bean.getFID());
				values.put("M_ToFID", bean.getToFID());
				values.put("M_NickName", bean.getNickName());
				values.put("M_DateTime", Integer.valueOf(bean.getDateTime()));
				values.put("M_Content", bean.getContent());
				values.put("M_Source", bean.getSource());
				values.put("M_MsgStatus", bean.getMsgStatus());
				values.put("M_HasReply", bean.getHasReply());
				values.put("M_RefuseReason", bean.getRefuseReason());
				values.put("M_PlayLength", bean.getPlayLength());
				values.put("M_Length", bean.getLength());
				values.put("M_IsStarredMsg", "N");
				values.put("SyncStatus", "N");
				// Only this insert path stores M_multi_item. addNewFanMessage leaves it out.
				values.put("M_multi_item", bean.getM_multi_item());
				values.put("M_Title", bean.getTitle());
				values.put("M_Desc", bean.getDesc());
				values.put("M_AppName", bean.getAppName());
				values.put("M_ContentUrl", bean.getContentUrl());
				rs = OperateDBUtils.insert(Constants.messageDBHelper, DBName, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 根据分页情况取得消息内容
	 * @param ToFID
	 * @param page
	 * @param pageCount
	 */
	public static List<MessageBean> getMessageList(String ToFID, int page, int pageCount){
		List<MessageBean> beans = new ArrayList<MessageBean>();
		Cursor cursor = null;
		// Pages are 1-based: page 3 with pageCount 20 gives start 40, so limit "40,20" skips 40
		// rows and returns the next 20; page 1 gives "0,20".
		int start = (page-1)*pageCount;
		String limit = start + "," + pageCount;
		
		try {
			// Sorting by M_DateTime descending puts the newest messages on page 1.
			cursor = OperateDBUtils.query(Constants.messageDBHelper, DBName, "M_ToFID=?", new String[]{ToFID}, null, null, "M_DateTime desc", limit);
			if(cursor != null && cursor.getCount()>0){
				while (cursor.moveToNext()) {   
	            	// Columns are found by name, so the mapping does not depend on the table's
	            	// column order; any new column must be added here, in the overload below and
	            	// in the insert methods.
	            	int index = cursor.getColumnIndex("M_MID");
	            	String MID = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_Type");
	            	// Read back as a string although addMessage stores it as an Integer.
	            	String Type = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_FID");
	            	String FID = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_ToFID");
	            	String ToFID_get = cursor.getString(index);
	
	            	index = cursor.getColumnIndex("M_NickName");
	            	String NickName = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_DateTime");
	            	String DateTime = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_Content");
	            	String Content = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_Source");
	            	String Source = cursor.getString(index);	    
	            	
	            	index = cursor.getColumnIndex("M_MsgStatus");
	            	String MsgStatus = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_HasReply");
	            	String HasReply = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_RefuseReason");
	            	String RefuseReason = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_PlayLength");
	            	String PlayLength = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_Length");
	            	String Length = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_IsStarredMsg");
	            	String IsStarredMsg = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_Title");
	            	String Title = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_Desc");
	            	String Desc = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_AppName");
	            	String AppName = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_ContentUrl");
	            	String ContentUrl = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_multi_item");
	            	// Null for rows written by addNewFanMessage, which does not set this column.
	            	String M_multi_item = cursor.getString(index);
	            	
	            	// Every field read above is copied onto a fresh bean, one bean per row.
	            	MessageBean bean = new MessageBean();
	            	bean.setMID(MID);
	            	bean.setFID(FID);
	            	bean.setToFID(ToFID_get);
	            	bean.setNickName(NickName);
	            	bean.setDateTime(DateTime);
	            	bean.setContent(Content);
	            	bean.setType(Type);
	            	bean.setPlayLength(PlayLength);
	            	bean.setLength(Length);
	            	bean.setSource(Source);
	            	bean.setMsgStatus(MsgStatus);
	            	bean.setHasReply(HasReply);
	            	bean.setRefuseReason(RefuseReason);
	            	bean.setIsStarredMsg(IsStarredMsg);
	            	bean.setM_multi_item(M_multi_item);
	            	bean.setTitle(Title);
	            	bean.setDesc(Desc);
	            	bean.setAppName(AppName);
	            	bean.setContentUrl(ContentUrl);
	            	beans.add(bean);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 内存不足时返回已读取的部分
		} finally {
			// Closing in finally releases the cursor on every path, including the early exit from
			// an OutOfMemoryError.
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}
	
	/**
	 * 取得发给指定粉丝的全部消息
	 * @param ToFID
	 */
	public static List<MessageBean> getMessageList(String ToFID){
		List<MessageBean> beans = new ArrayList<MessageBean>();
		Cursor cursor = null;
		try {
			// A null limit loads every matching row in one pass, with the same newest-first order
			// as the paged overload.
			cursor = OperateDBUtils.query(Constants.messageDBHelper, DBName, "M_ToFID=?", new String[]{ToFID}, null, null, "M_DateTime desc", null);
			if(cursor != null && cursor.getCount()>0){
				while (cursor.moveToNext()) {   
	            	// Mirrors the paged overload's column mapping; the two must be changed
	            	// together.
	            	int index = cursor.getColumnIndex("M_MID");
	            	String MID = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_Type");
	            	String Type = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_FID");
	            	String FID = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_ToFID");
	            	String ToFID_get = cursor.getString(index);
	
	            	index = cursor.getColumnIndex("M_NickName");
	            	String NickName = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_DateTime");
	            	String DateTime = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_Content");
	            	String Content = cursor.getString(index);
	            	
	            	index = cursor.getColumnIndex("M_Source");
	            	String Source = cursor.getString(index);	    
	            	
	            	index = cursor.getColumnIndex("M_MsgStatus");
	            	String MsgStatus = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_HasReply");
	            	String HasReply = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_RefuseReason");
	            	String RefuseReason = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_PlayLength");
	            	String PlayLength = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_Length");
	            	String Length = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_IsStarredMsg");
	            	String IsStarredMsg = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_Title");
	            	String Title = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_Desc");
	            	String Desc = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_AppName");
	            	String AppName = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_ContentUrl");
	            	String ContentUrl = cursor.getString(index);	
	            	
	            	index = cursor.getColumnIndex("M_multi_item");
	            	String M_multi_item = cursor.getString(index);
	            	
	            	MessageBean bean = new MessageBean();
	            	bean.setMID(MID);
	            	bean.setFID(FID);
	            	bean.setToFID(ToFID_get);
	            	bean.setNickName(NickName);
	            	bean.setDateTime(DateTime);
	            	bean.setContent(Content);
	            	bean.setType(Type);
	            	bean.setPlayLength(PlayLength);
	            	bean.setLength(Length);
	            	bean.setSource(Source);
	            	bean.setMsgStatus(MsgStatus);
	            	bean.setHasReply(HasReply);
	            	bean.setRefuseReason(RefuseReason);
	            	bean.setIsStarredMsg(IsStarredMsg);
	            	bean.setM_multi_item(M_multi_item);
	            	bean.setTitle(Title);
	            	bean.setDesc(Desc);
	            	bean.setAppName(AppName);
	            	bean.setContentUrl(ContentUrl);
	            	beans.add(bean);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Empty when the fan has no messages, the helper fails or the query throws.
		return beans;
	}
	
}
