/*
 * Consumes any remaining body of a response so its connection can be released; a null response or
 * a read error is ignored.
 */
package com.jaldevik.weixinmh.common.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 释放 HttpResponse 的连接
 */
public class ResponseClose {

	public static void responseClose(HttpResponse response) {
		if (response == null) {
			return;
		}
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
