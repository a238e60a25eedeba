/*
 * Declares only a serialVersionUID, so instances carry no message data.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 消息解析结果
 */
public class MessageHolder implements Serializable {

	private static final long serialVersionUID = 1L;

}
