/*
 * Fetches a URL with an HTTP GET and returns the body as a String or as a decoded Bitmap,
 * depending on the class argument. For a String, getData hands the response stream to
 * readInputStream, which drains it into a byte array. A failure, a non-200 status or an
 * out-of-memory error all end in a null return.
 */
package com.jaldevik.weixinmh.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载工具类,生成Bitmap对象
 *
 */
public class GetImageUtils {

    /**
     * 根据图片通信，获取图片
     *
     * @return Object对象
     */
    public static Object getData(String path, Class<?> classs) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited to 5 seconds. No read timeout is set, so a slow
            // body can block for longer.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                if (classs == String.class) {
                    byte[] data = readInputStream(conn.getInputStream());
                    // No charset is named, so the bytes are decoded with the platform default
                    // charset.
                    String html = new String(data);
                    return html;
                } else {
                    InputStream inputStream = conn.getInputStream();
                    // decodeStream yields null when the bytes are not a decodable image, so a null
                    // result can also mean bad data.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    conn.disconnect();
                    return bitmap;
                }
            }
        } catch (Exception e) {

        } catch (OutOfMemoryError oe) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 流转字节数组
     *
     * @param inputStream InputStream 输入流
     * @return byte[] 字节数组
     */
    private static byte[] readInputStream(InputStream inputStream)
            throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Reads in 1024-byte chunks until read returns -1, then closes the stream, so the caller
        // must not use the stream afterwards.
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toByteArray();
    }
}
