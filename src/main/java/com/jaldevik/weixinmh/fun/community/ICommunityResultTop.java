package com.jaldevik.weixinmh.fun.community;

/**
 * 社区列表首次返回的数据（顶部信息）的回调
 */
public interface ICommunityResultTop {
	/**
	 * @param object 接口返回的数据
	 */
	void iResultData(Object object);
}
