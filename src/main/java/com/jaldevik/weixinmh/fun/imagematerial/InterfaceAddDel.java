package com.jaldevik.weixinmh.fun.imagematerial;

import android.support.v4.app.Fragment;

/**<br>
 * 类描述: 操作完成后 刷新用接口
 * <br>
 * 功能详细描述:
 * 
 */
public interface InterfaceAddDel {
	/**
	 * Refresh callback after a delete. tabPageIndex names the tab page to refresh.
	 */
	void  Del(Fragment fragment,int tabPageIndex);
	void  Add();
}
