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
}
