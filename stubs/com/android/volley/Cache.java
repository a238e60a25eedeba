// Small replacement of Volley's Cache: only its Entry, which carries a response's body and
// headers (this Volley keeps no response cache).
package com.android.volley;

import java.util.Map;

/**
 * 响应的数据和响应头。
 */
public interface Cache {

	class Entry {
		public byte[] data;
		public Map<String, String> responseHeaders;
	}
}
