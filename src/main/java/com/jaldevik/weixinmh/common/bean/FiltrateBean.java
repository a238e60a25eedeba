/*
 * Bundles a list of FiltrateIndustryBean with a list of FiltrateAreaBean as one Serializable
 * object.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

public class FiltrateBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5274852423114159190L;

	/**
	 * 行业表实体类
	 */
	private List<FiltrateIndustryBean> tradeList;

	/**
	 * 地区表实体类
	 */

	private List<FiltrateAreaBean> areaList;

	public List<FiltrateIndustryBean> getTradeList() {
		return tradeList;
	}

	public void setTradeList(List<FiltrateIndustryBean> tradeList) {
		this.tradeList = tradeList;
	}

	public List<FiltrateAreaBean> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<FiltrateAreaBean> areaList) {
		this.areaList = areaList;
	}

	@Override
	public String toString() {
		// Builds its text from each list's own toString, so the elements' toString decides the
		// output.
		return "FiltrateBean [tradeList=" + tradeList + ", areaList="
				+ areaList + "]";
	}

}
