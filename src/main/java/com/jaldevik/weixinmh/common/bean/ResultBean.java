/*
 * Holds a parse outcome: an error code, a message and the parsed object, which callers cast to the
 * type they expect.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 接口返回结果：errCode、errMsg 与解析后的 data
 */
public class ResultBean {

	/**
	 * Starts at -1, so a bean whose code is never set reports failure from isSuccess.
	 */
	private int errCode = -1;
	private String errMsg;
	private Object object;

	/** errCode 不小于 0 即成功 */
	public boolean isSuccess() {
		return errCode >= 0;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
