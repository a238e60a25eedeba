/*
 * Data access for the business table, turning row maps, ids and names into SQL that DBLogic runs
 * on the shared Constants.sqlDB helper.
 */
package com.jaldevik.weixinmh.common.db;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBRunDao {
	
	public void insert(List<Map<String,String>> valueslist){
		// The SELECT supplies seven values in the listed column order; the success flag DBLogic
		// returns is dropped.
		DBLogic.insert( DBSql.assemblySqlByList(valueslist,"INSERT INTO business(id,name,photo,type,contentURL,ischeck,created_dt) SELECT ?,?,?,?,?,?,?"),Constants.sqlDB);
	}
	
	public boolean del(String id){
		return DBLogic.delExecute(DBSql.assemblySqlByString(id, "DELETE FROM business where id=?"),Constants.sqlDB);
	}
	
	public boolean del(){
		return DBLogic.delExecute("DELETE FROM business",Constants.sqlDB);
	}
	
	public boolean update(String name){
		List<Object> paralist=new ArrayList<Object>();
		paralist.add("true");
		paralist.add(name);
		return DBLogic.updateExecute("UPDATE business SET ischeck=? WHERE name=?", paralist, Constants.sqlDB);
	}
	
	public List<Map<String, String>> getlist(String where,String value){
		List<Map<String, String>> maplist=null;
		// Only value is bound; where is placed into the SQL text as the column name, and null
		// comes back when the query fails.
		maplist=DBLogic.getData("select *from business where "+where+"=?", new String[]{value}, Constants.sqlDB);
		return maplist;
	}
}
