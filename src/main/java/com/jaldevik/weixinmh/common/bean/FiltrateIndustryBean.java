/*
 * Holds an industry ID and name. Equality and hashing use only the ID, so two beans with the same
 * industryID but different names count as equal in sets and maps.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

public class FiltrateIndustryBean implements Serializable{
	
	private static final long serialVersionUID = 4132188194006844613L;
	
	/**
	 * 行业ID
	 */
	private String industryID;
	
	/**
	 * 行业名称
	 */
	private String industry;

	public String getIndustryID() {
		return industryID;
	}

	public void setIndustryID(String industryID) {
		this.industryID = industryID;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	@Override
	public String toString() {
		return "FiltrateIndustryBean [industryID=" + industryID + ", industry="
				+ industry + "]";
	}

	@Override
	public boolean equals(Object other) {
		if(other instanceof FiltrateIndustryBean){
			return ((FiltrateIndustryBean)other).getIndustryID().equals(industryID);
		}
		// Here other is not a FiltrateIndustryBean, so the Object identity check returns false,
		// including for null.
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		// A null ID hashes to 0.
		return industryID == null ? 0 : industryID.hashCode();
	}
	
	
}
