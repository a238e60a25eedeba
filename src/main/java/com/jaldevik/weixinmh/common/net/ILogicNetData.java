package com.jaldevik.weixinmh.common.net;

/**
 * 网络请求结果回调接口
 */
public interface ILogicNetData {

	/** 请求结果（失败时为 null），在主线程回调 */
	public void callBackData(Object object);

	/** 请求进度 */
	public void callBackProgress(Double progress);
}
