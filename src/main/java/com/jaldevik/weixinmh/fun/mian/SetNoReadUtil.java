/*
 * Delegates to FansMessageLogic.updateFansMessageValue, holding no state.
 */
package com.jaldevik.weixinmh.fun.mian;

import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;

public class SetNoReadUtil {

	public static void setNoRead() {
		FansMessageLogic.updateFansMessageValue();
	}

}
