/*
 * Fetches system information from the server with Volley through RequestManager. Both
 * getSystemInfo overloads post a StringRequest whose form parameters come from SystemParam; they
 * differ only in the request tag. When a response parses to a SystemInfoBean, the listener caches
 * it under the name SystemInfoBean. If isUpdate is true, it then runs the version check with the
 * bean's highest Android version code, update note and download address. Request errors are
 * ignored.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.SystemParam;
import com.jaldevik.weixinmh.common.parse.DataParse;

import java.util.Map;

/**
 * 拉取系统信息工具类
 * */
public class SystemUtils {

    public static void getSystemInfo(final Context context,Object tag,
                                     final boolean isUpdate) {
        RequestManager.getInstance().post(false, tag, new StringRequest(listener(context,isUpdate),
                errorListener()) {
            // getParams is overridden, so Volley builds the parameters from SystemParam when it
            // sends the request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new SystemParam(context).getSystemMessage(context);
            }
        });
    }

    public static void getSystemInfo(final Context context,
                                     final boolean isUpdate) {
        // Same as the overload above, but with the fixed tag getSystemInfo.
        RequestManager.getInstance().post(false, "getSystemInfo",
                new StringRequest(listener(context,isUpdate), errorListener()) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return new SystemParam(context).getSystemMessage(context);
            }
        });

    }

    public static Response.Listener<String> listener(final Context context, final boolean isUpdate) {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("getView", "response=" +response);
                SystemInfoBean systemBean = null;
                systemBean = (SystemInfoBean) DataParse.getInstance().getCDataInfo(response, SystemInfoBean.class);
                // A response that does not parse stops here, leaving any earlier cached bean as it
                // was and skipping the update check.
                if (systemBean == null)
                    return;
                //保存系统信息
                ObjectCacheUtils.saveObject(systemBean, "SystemInfoBean", context);

                // The bean is saved before this check, so the cache is refreshed even when no
                // update check is asked for.
                if (!isUpdate)
                    return;
                //版本控制
                CheckUpdateUtil checkUpdateUtil = new CheckUpdateUtil(
                        context,
                        systemBean.getHighestVersionCodeAndroid(),
                        systemBean.getAndroidUpdateNote(),
                        systemBean.getAndroidDownload());
                checkUpdateUtil.mainCheckUpdate();

            }
        };
    }

    public static Response.ErrorListener errorListener() {

        // Errors are dropped without logging or retry.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };
    }
}
