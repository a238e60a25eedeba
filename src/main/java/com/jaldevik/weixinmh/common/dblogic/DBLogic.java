/*
 * Runs SQL through an SQLiteOpenHelper inside a transaction and reports the outcome as a boolean
 * or as rows converted to string maps. Every method opens the writable database, begins a
 * transaction and ends it in finally; changes are kept only when setTransactionSuccessful was
 * reached, otherwise endTransaction rolls them back. A null helper yields false or null without
 * touching the database.
 */
package com.jaldevik.weixinmh.common.dblogic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.common.db.DBSql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBLogic {
	
	public static boolean insert(String sql,SQLiteOpenHelper dbhelp){
		boolean result=false;
		if(dbhelp!=null){
			// getWritableDatabase sits outside the try, so its failures reach the caller instead
			// of becoming false.
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					db.execSQL(sql);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// Reached only when execSQL ran and the transaction ended without throwing.
				result=true;
			} catch (IllegalStateException e) {
				result=false;
			} catch (SQLiteDatabaseLockedException e) {
				result=false;
			} catch(Exception e){
				result=false;
			} catch(VerifyError e){
				result=true;
			}
		}else{
			result=false;
		}
		return result;
	}
	
	public static boolean delExecute(String sql,SQLiteOpenHelper dbhelp){
		boolean result=false;
		if(dbhelp!=null){
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					db.execSQL(sql);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				result=true;
			}catch(IllegalStateException e){
				result=false;
			}catch(VerifyError e){
    			result=true;
    		}catch (SQLiteDatabaseLockedException e) {
    			result=false;
    		}catch(Exception e){
				result=false;
			}
		}else{
			result=false;
		}
		return result;
	}
	
	public static boolean updateExecute(String sql,List<Object> valueslist,SQLiteOpenHelper dbhelp){
		boolean result=false;
		if(dbhelp!=null){
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					// Values are bound to the ? placeholders through the array built by
					// DBSql.changeList.
					db.execSQL(sql, DBSql.changeList(valueslist));
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				result=true;
			} catch (IllegalStateException e) {
				result=true;
			}catch(VerifyError e){
    			result=true;
    		} catch (SQLiteDatabaseLockedException e) {
    			result=true;
    		}catch(Exception e){
				result=false;
			}
		}else{
			result=false;
		}
		return result;
	}
	
	public static List<Map<String, String>> getData(String sql,String[] values,SQLiteOpenHelper dbhelp) {
		List<Map<String, String>> maplist=null;
		if(dbhelp!=null){
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			try {
				db.beginTransaction();
				Cursor cursor = null;
				try {
				cursor = db.rawQuery(sql, values);
				if(cursor!=null){
					// The list exists as soon as the query runs, so an empty result gives an empty
					// list while a failure gives null.
					maplist = new ArrayList<Map<String, String>>(); 
		            while(cursor.moveToNext()){    
		                Map<String, String> map = new HashMap<String, String>(); 
		                int cols_len = cursor.getColumnCount();    
		                for(int i=0; i<cols_len; i++){    
		                    String cols_name = cursor.getColumnName(i);    
		                    // Each row becomes its own map keyed by column name; getString gives
		                    // null for SQL NULL and text for numbers.
		                    String cols_values = cursor.getString(i);    
		                    map.put(cols_name, cols_values);    
		                }    
		                maplist.add(map);   
		            }
		            if(cursor!=null){
		            	cursor.close();
		            }
				}
				// Marking this read-only transaction successful changes nothing; it only lets
				// endTransaction finish without a rollback.
				db.setTransactionSuccessful();
				} finally {
					if(cursor!=null){
						cursor.close();
					}
					db.endTransaction();
				}
			}catch(VerifyError e){
    		}catch(Exception e){
				maplist=null;
			}
		}
		return maplist;
	}
	
	
	public static Map<String, String> getMapData(String sql,String[] values,SQLiteOpenHelper dbhelp) {
		Map<String, String> map=null;
		if(dbhelp!=null){
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			// beginTransaction is outside the try here, so an exception from it propagates to the
			// caller.
			db.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, values);
				if(cursor!=null){
					// All rows write into one map, so a later row overwrites the same columns:
					// rows with id 1 and 2 give {id=2}, and no rows give an empty map.
					map = new HashMap<String, String>();  
		            while(cursor.moveToNext()){   
		                int cols_len = cursor.getColumnCount();    
		                for(int i=0; i<cols_len; i++){    
		                    String cols_name = cursor.getColumnName(i);    
		                    String cols_values = cursor.getString(i);    
		                    map.put(cols_name, cols_values);    
		                }    
		            }
		            if(cursor!=null){
		            	cursor.close();
		            }
				}
				db.setTransactionSuccessful();
			}catch(VerifyError e){
    		}catch(Exception e){
				map=null;
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.endTransaction();
			}
		}
		return map;
	}

}
