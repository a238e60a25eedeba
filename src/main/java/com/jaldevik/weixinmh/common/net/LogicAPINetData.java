package com.jaldevik.weixinmh.common.net;

import java.util.Map;

/**
 * 接口请求（旧版 ?t=&a= 接口）
 * execute(接口, 参数Map, 调试类型)：调试类型 "" 为普通 GET 请求，"rules" 时参数包成 {"v":…}。
 * 结果字符串（失败为 null）经 ClientAsyncTackTool 在主线程交给 ILogicNetData.callBackData。
 */
public class LogicAPINetData extends ClientAsyncTackTool {

	public LogicAPINetData(ILogicNetData iLogicNetData) {
		super(iLogicNetData);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		String strApi = "" + params[0];// 接口
		Map<String, Object> map = (Map<String, Object>) params[1];// 参数
		// 空字符串（或未传）表示普通 GET 请求
		String strDebugType = (params.length > 2 && params[2] != null) ? "" + params[2] : "";
		return HttpApiNetClient.getJsonNetData(strApi, map, strDebugType);
	}
}
