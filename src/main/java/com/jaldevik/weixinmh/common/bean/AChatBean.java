/*
 * Serializable record of one message: its time, content, type and message type. The fixed
 * serialVersionUID keeps stored data readable after recompiling.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 授权账号消息记录
 */
public class AChatBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long time;
	private String content;
	private String type;
	private String msgType;

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getMsgType() {
		return msgType;
	}

	/** The same record: the chat's refresh (containsAll) then finds nothing new. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AChatBean)) {
			return false;
		}
		AChatBean b = (AChatBean) o;
		return time == b.time && java.util.Objects.equals(content, b.content)
				&& java.util.Objects.equals(type, b.type) && java.util.Objects.equals(msgType, b.msgType);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal records always have equal
		// hash codes.
		return java.util.Objects.hash(time, content, type, msgType);
	}
}
