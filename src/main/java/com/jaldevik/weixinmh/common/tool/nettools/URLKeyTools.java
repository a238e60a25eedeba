/*
 * Builds a signed parameter suffix for a request URL. It appends the URL-encoded parameter and a
 * key made by passing URL parts, the parameter, TimeUtil.getTime() and KeyCode through
 * MD5Util.MD5.
 */
package com.jaldevik.weixinmh.common.tool.nettools;

import android.util.Log;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.common.utils.MD5Util;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL处理
 */
public class URLKeyTools {
    /**
     * @Description : 对URL增加key码
     */
    private static String KeyCode = "YOUR_KEY_CODE";

    public static String appendUrl(String url, String param) {
        try {
            // A null or empty param returns an empty string rather than a URL.
            if (param == null || "".equals(param)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            String[] s = url.split("&");
            // The first two '&'-separated URL segments each lose their first two characters, so
            // "a=1&b=2&" contributes "1" and "2". A URL with fewer or shorter segments throws an
            // unchecked exception that is not caught here.
            String key = "key=" + s[0].substring(2) + s[1].substring(2)
                    + (URLEncoder.encode(param, "UTF-8")) + "10" + TimeUtil.getTime()
                    + KeyCode;
            sb.append("p=").append(URLEncoder.encode(param, "UTF-8"))
                    .append("&key=").append(MD5Util.MD5(key));
            if (App.isDebugMode()) {
                Log.i("param", url + "p=" + param + "&key="
                        + MD5Util.MD5(key));
            }
            // No separator is added, so url must already end where "p=" can follow.
            return url + sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
