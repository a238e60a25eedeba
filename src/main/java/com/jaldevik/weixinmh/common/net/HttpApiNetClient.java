/*
 * Sends a GET for an API name plus JSON-encoded parameters through HttpClientUtils and returns the
 * response body as a string. It returns null on any failure, including running out of memory while
 * reading.
 */
package com.jaldevik.weixinmh.common.net;

import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.nettools.URLKeyTools;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpApiNetClient {

	public static String getJsonNetData(String strApi,Map<String, Object> map,String debugtype){

		HttpResponse response = null;
		String msg = null ;
		String param = "";
		String baseUrl = "";
		try {
			param = JSONTool.getJsonObjectNetData(map);
		    // With debugtype 'rules' the parameters are wrapped, so {"a":1} becomes {"v":{"a":1}}.
		    // A null debugtype throws here and returns null.
		    if (debugtype.equals("rules")) {
				param = "{\"v\":" + param + "}" ;
			}

			baseUrl = URLKeyTools.appendUrl(strApi, param);

			// Get请求
			response = HttpClientUtils.httpGet(baseUrl, null, "common");

			if (response != null) {
				msg = EntityUtils.toString(response.getEntity()); 
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return msg;
	}


}
