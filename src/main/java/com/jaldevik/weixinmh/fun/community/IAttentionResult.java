package com.jaldevik.weixinmh.fun.community;

import java.util.Map;

/**
 * 关注结果的回调
 */
public interface IAttentionResult {
	/**
	 * @param map 关注的对象
	 */
	void resultAttention(Map<String, String> map);
}
