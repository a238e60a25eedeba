/*
 * One area choice with a display name and an areaID; identity comes from areaID alone, so two
 * beans with different names but the same id are equal.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 筛选地区
 */
public class FiltrateAreaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area;
	private String areaID;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaID() {
		return areaID;
	}

	/** 按 areaID 判断相等（已选地区经 Intent 传回后仍能匹配） */
	@Override
	public boolean equals(Object other) {
		if (other instanceof FiltrateAreaBean) {
			String id = ((FiltrateAreaBean) other).areaID;
			return areaID == null ? id == null : areaID.equals(id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal ids give equal hashes and a null id hashes to 0, so these
		// beans work as HashSet members or HashMap keys.
		return areaID == null ? 0 : areaID.hashCode();
	}
}
