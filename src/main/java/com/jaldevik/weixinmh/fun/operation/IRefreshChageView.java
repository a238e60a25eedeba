/*
 * Receives the first updateHours row of a loaded list so the host screen can update.
 */
package com.jaldevik.weixinmh.fun.operation;

import java.util.Map;

public interface IRefreshChageView {
	
	public void irefreshView(Map<String, String> mp);

}
