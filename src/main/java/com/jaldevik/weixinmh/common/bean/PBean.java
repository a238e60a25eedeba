/*
 * Single-int holder whose value stays 0 until the setter is called.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * @Description: json解析返回实体类
 */
public class PBean {
	/**
	 * 是否显示隐私协议弹窗
	 */
	private int show_privacy_protocol;

	public int getShow_privacy_protocol() {
		return show_privacy_protocol;
	}

	public void setShow_privacy_protocol(int show_privacy_protocol) {
		this.show_privacy_protocol = show_privacy_protocol;
	}
}
