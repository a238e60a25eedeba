/*
 * Callback for starting a service, taking a boolean named dialog.
 */
package com.jaldevik.weixinmh.fun.mian;

/**
 * 开启服务回调
 *
 */
public interface IStaraService {
	void iStartService(boolean dialog);

}
