package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 微信公众平台返回的 base_resp：ret（0 为成功）与 err_msg
 */
public class WXResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1, so a base_resp without a ret value, built through the default constructor,
	 * still reads as failure.
	 */
	private int ret = -1;
	private String err_msg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
}
