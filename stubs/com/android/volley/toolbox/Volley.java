// Small replacement of Volley's toolbox.Volley: makes the RequestQueue (this Volley keeps no disk
// cache, so the context is not needed).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * 创建请求队列。
 */
public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
