/*
 * Sends a GET or POST with name-value parameters through a new DefaultHttpClient on each call and
 * returns the body entity of a 200 reply. getStream then opens that entity as an InputStream. The
 * body is buffered before the client shuts down, so the returned entity stays readable after the
 * connection is closed.
 */
package com.jaldevik.weixinmh.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP请求工具
 */
public class HttpUtils {
    /**
     * Values accepted by the method argument of getEntity.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    /**
     * 获取实体
     *
     * @param url    URL
     * @param params List<NameValuePair> 参数
     * @param method int GET和POST
     * @return HttpEntity
     */
    public static HttpEntity getEntity(String url, List<NameValuePair> params,
                                       int method) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpUriRequest request = null;
        switch (method) {
            case METHOD_GET:
                StringBuilder url1 = new StringBuilder(url);
                if (params != null && !params.isEmpty()) {
                    url1.append('?');
                    for (NameValuePair pair : params) {
                        url1.append(pair.getName());
                        url1.append('=');
                        url1.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                        url1.append('&');
                    }
                    // Drops the trailing '&' left by the loop.
                    url1.deleteCharAt(url1.length() - 1);
                }
                request = new HttpGet(url1.toString());
                break;
            case METHOD_POST:
                request = new HttpPost(url);
                if (params != null && !params.isEmpty()) {
                    // For POST, the parameters go into a form-encoded body instead of the URL.
                    HttpEntity entity = new UrlEncodedFormEntity(params);
                    ((HttpPost) request).setEntity(entity);
                }
                break;
        }
        try {
            HttpResponse response = client.execute(request);
            // Only status 200 returns the entity, buffered in memory. Any other status returns null
            // without reading the body. Network errors propagate as IOException.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // Buffering reads the whole body into memory now, because the shutdown in finally
                // closes the connection the raw entity would read from.
                return entity == null ? null : new BufferedHttpEntity(entity);
            }
            return null;
        } finally {
            // Runs on every path, including exceptions, so each call releases its own client.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 获取流
     *
     * @param entity HttpEntity
     * @return 输入流
     */
    public static InputStream getStream(HttpEntity entity) throws IOException {
        if (null != entity) {
            // For the buffered entity from getEntity, getContent reads from memory and can be
            // called more than once.
            return entity.getContent();
        }
        return null;
    }
}
