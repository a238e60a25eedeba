/*
 * Background task that posts a controller/action call. The business parameters are turned into a
 * JSON string, HttpUtil wraps it with the common parameters, and the resulting map is sent as a
 * UTF-8 form to SettingURL.HostUrl. ClientAsyncTackTool then delivers the response body string, or
 * null on any failure.
 */
package com.jaldevik.weixinmh.common.net;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.http.HttpUtil;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.nettools.NameValuePairTools;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 新版接口请求：execute(controller, action, 业务参数Map)
 * 公共参数由 HttpUtil.assemblyParams 组装，POST 到 SettingURL.HostUrl，返回字符串（失败为 null）。
 */
public class LogicAPIVersionNetData extends ClientAsyncTackTool {

	public LogicAPIVersionNetData(ILogicNetData iLogicNetData) {
		super(iLogicNetData);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		try {
			String controller = "" + params[0];
			String action = "" + params[1];
			// params[2] must be a Map<String,String>; any other type fails the cast and lands in
			// the catch, which returns null.
			String p = JSONTool.getJsonNetData((Map<String, String>) params[2]);
			Map<String, String> map = new HttpUtil(BaseApplication.getInstanse() != null
					? BaseApplication.getInstanse() : BaseApplication.context).assemblyParams(action, controller, p);
			if (map == null) {
				// A null map means the parameters could not be assembled, so no request is made.
				return null;
			}
			HttpResponse response = HttpClientUtils.httpPost(SettingURL.HostUrl, null,
					NameValuePairTools.setNameValuePairTools(map));
			if (response != null) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
