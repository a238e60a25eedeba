/*
 * AsyncTask that builds a request URL from an API name and a parameter map, fetches it in the
 * background through HttpClientBaseJson, and hands the result to the ILogicNetData callback on the
 * main thread.
 */
package com.jaldevik.weixinmh.common.net;

import android.os.AsyncTask;

import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.nettools.URLKeyTools;

import java.util.Map;

/**
 * 异步请求
 * 
 */
public class ClientAsyncTackTool extends AsyncTask<Object, Double, Object> {

	/** 自定义接口 **/
	private ILogicNetData iLogicNetData;

	/**
	 * 
	 * @Title ClientAsyncTackTool
	 * @param iLogicNetData
	 */
	public ClientAsyncTackTool(ILogicNetData iLogicNetData) {
		super();
		this.iLogicNetData = iLogicNetData;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must hold three entries in this order: API name, parameter Map, HTTP method.
		// Fewer entries throws ArrayIndexOutOfBoundsException.
		String strApi = "" + params[0];// 接口
		Map map = (Map) params[1];// 参数
		String method = "" + params[2];// 请求方式
		String param = JSONTool.getJsonNetData(map);
		// The host prefix comes first, then the API name joined with the JSON-encoded parameters.
		String url = SettingURL.HostUrl + URLKeyTools.appendUrl(strApi, param);
		return HttpClientBaseJson.getNetData(url, method);
	}

	@Override
	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		// The value is the response string, or null when the request failed or the status was not
		// 200.
		iLogicNetData.callBackData(object);
	}
}
