/*
 * Groups one week's ranking data: the week number, defaulting to 0, a list of WeekRankListBean
 * entries that starts empty, and one MyWeekRankBean that starts null.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周排行数据
 */
public class WeekRankHolder {
	private int week = 0;
	private List<WeekRankListBean> listBeans = new ArrayList<WeekRankListBean>();
	private MyWeekRankBean bean = null;

	public List<WeekRankListBean> getListBeans() {
		return listBeans;
	}

	public void setListBeans(List<WeekRankListBean> listBeans) {
		this.listBeans = listBeans;
	}

	public MyWeekRankBean getBean() {
		return bean;
	}

	public void setBean(MyWeekRankBean bean) {
		this.bean = bean;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
