/*
 * Carries one pricing package: price, name, note, original price, discount, fan target, writer
 * price, content, a tag number, and edit and selection flags. It is Serializable so it can be
 * passed whole, and it exposes the recommend flag both as its raw string and as a boolean.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 
 * 自营定价实体类
 *
 */
public class OrderPriceListBean implements Serializable{

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 7650118565934630959L;

	/** 定价 */
	private String price;
	/** 套餐名 */
	private String desc;
	/** 备注 */
	private String flagTxt;
	/** 原价 */
	private String originalPrice;
	/** 折扣 */
	private String discount;
	/** 是否是推荐 */
	private String recommend;
	/** 目标粉丝数量 */
	private String fansNum;
	/** 写手价 */
	private double writePrice;
	/** 内容 */
	private String content;
	
	/** 套餐标签*/
	private int flag;
	
	/** 是否可编辑 */
	private String isEidt;

	/**
	 * Selection state held only in the object; it starts as false.
	 */
	private boolean isChoose;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFlagTxt() {
		return flagTxt;
	}
	public void setFlagTxt(String flagTxt) {
		this.flagTxt = flagTxt;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	/**
	 * Returns the raw edit flag string rather than a boolean; setEidt writes the same field.
	 */
	public String isEidt() {
		return isEidt;
	}
	public void setEidt(String isEidt) {
		this.isEidt = isEidt;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public boolean isChoose() {
		return isChoose;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	
	/**
	 * True only for exactly "Y"; null, "y" or "N" give false, since TextUtils.equals compares
	 * case-sensitively and treats null as unequal to "Y".
	 */
	public boolean isRecommend(){
		return TextUtils.equals("Y", recommend);
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public double getWritePrice() {
		return writePrice;
	}

	public void setWritePrice(double writePrice) {
		this.writePrice = writePrice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
