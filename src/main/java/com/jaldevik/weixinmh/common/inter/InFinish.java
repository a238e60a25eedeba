/*
 * Callback that asks the implementing page to close itself.
 */
package com.jaldevik.weixinmh.common.inter;

/**
 * 关闭页面的回调（BaseApplication 保存）
 */
public interface InFinish {
	void closeActivity();
}
