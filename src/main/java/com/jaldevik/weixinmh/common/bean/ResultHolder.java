/*
 * Holds one page of history messages together with the latest message id, the total count and the
 * user they belong to. It derives paging figures from those numbers using a fixed page size of 20.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;

/**
 * @Description: 历史消息返回map的转换类
 */
public class ResultHolder {

	private ArrayList<MessageBean> messageBeans = null;

	private int latestMsgId;
	private int totalCount;

	private UserBean nowBean;

	private final static int count = 20;


	/**
	 * Returns true only when latestMsgId is greater than dbId, so with dbId at its default 0 any
	 * positive latest id gives true.
	 */
	public boolean getDBorWeb() {
		boolean is = false;
		if (getLatestMsgId() > dbId) {
			is = true;
			try {
				getMinId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return is;
	}

	/**
	 * Ceiling division: 45 messages give 45/20 = 2 with remainder 5, so 3 pages; 40 give exactly
	 * 2; 0 give 0.
	 */
	public int getPages() {
		return getTotalCount() % count == 0 ? getTotalCount() / count
				: getTotalCount() / count + 1;
	}

	/**
	 * E.g. a latest id of 100 with 30 messages gives 70.
	 */
	public int getMinId() {
		return getLatestMsgId() - getTotalCount();
	}

	public int getLatestMsgId() {
		return latestMsgId;
	}

	public void setLatestMsgId(int latestMsgId) {
		this.latestMsgId = latestMsgId;
	}

	private int dbId;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<MessageBean> getMessageBeans() {
		return messageBeans;
	}

	public void setMessageBeans(ArrayList<MessageBean> messageBeans) {
		this.messageBeans = messageBeans;
	}

	public UserBean getNowBean() {
		return nowBean;
	}

	public void setNowBean(UserBean nowBean) {
		this.nowBean = nowBean;
	}
}
