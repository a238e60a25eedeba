/*
 * Turns the Set-Cookie headers of an Apache HttpClient response into a name-to-value map, stores
 * that map in the BaseApplication singleton, and getCookiesMapToString later rebuilds a Cookie
 * string from that stored map. GetCookies merges into the map the caller passes in, while
 * GetCookiesForShortcut starts from an empty map and so replaces what the application held.
 */
package com.jaldevik.weixinmh.common.cookies;

import android.util.Log;

import com.jaldevik.weixinmh.BaseApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CookiesTools 
{
	
	/**
	 * A later header with the same cookie name overwrites an earlier one; after an exception the
	 * partly filled map is still returned, but setMap is skipped.
	 */
	public static HashMap<String, String> GetCookies(HttpResponse httpResponse,HashMap<String, String> map) 
	{
		try 
		{
			Header[] headers = httpResponse.getHeaders("Set-Cookie");
			if (headers==null)
				return map;
			for(int i=0;i<headers.length;i++)
			{
				String cookie=headers[i].getValue();
				Log.i("getView", "cookie received");
				// Only the part before the first ';' is kept, e.g. "SID=abc; Path=/" gives
				// "SID=abc", so the inner loop below runs exactly once.
				String[] values={cookie.split(";")[0]};
				for(int k=0;k<values.length;k++)
				{
					int position= values[k].indexOf("=");
					if(position!=-1)
					{
						String key = values[k].substring(0, position).trim();
						// Splitting at the first '=' turns "a=b=c" into key "a" and value "b=c";
						// only the key is trimmed.
						String value = values[k].substring(position+1, values[k].length());
						map.put(key, value);
					}
				}
			}
			BaseApplication.getInstanse().setMap(map);
		}
		catch (Exception ex) 
		{
		} 
		return map;
	}

	public static HashMap<String, String> GetCookiesForShortcut(
			HttpResponse httpResponse, HashMap<String, String> oldmap) {
		// oldmap is never read, and the header name must equal "Set-Cookie" exactly, case
		// included.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Header[] headers = httpResponse.getAllHeaders();
			if (headers == null)
				return map;
			for (int i = 0; i < headers.length; i++) {
				if (headers[i].getName().equals("Set-Cookie")) {
					String cookie = headers[i].getValue();
					Log.i("getView", "cookie received");
					String[] values = {cookie.split(";")[0]};
					for (int k = 0; k < values.length; k++) {
						int position = values[k].indexOf("=");
						if (position != -1) {
							String key = values[k].substring(0, position).trim();
							String value = values[k].substring(position + 1,
									values[k].length());
							map.put(key, value);
						}
					}
				}
				
			}
			BaseApplication.getInstanse().setMap(map);
		} catch (Exception ex) {
		}
		return map;
	}

	/**
	 * 将map转化为字符串格式拼接用于网络传输的cookie
	 */
	public static String getCookiesMapToString() {
		StringBuilder cookies = new StringBuilder();
		try {
			if (BaseApplication.getInstanse() == null
					|| BaseApplication.getInstanse().getMap() == null
					|| BaseApplication.getInstanse().getMap().isEmpty()) {
				return "";
			}
			// Yields "k1=v1;k2=v2;" with a trailing ';', in HashMap iteration order.
			for (Iterator<Map.Entry<String, String>> it = BaseApplication
					.getInstanse().getMap().entrySet().iterator(); it.hasNext();) {

				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();

				cookies.append(key);
				cookies.append("=");
				cookies.append(value);
				cookies.append(";");
			}
			return cookies.toString();
		} catch (Exception ex) {
		}
		return "";
	}
}
