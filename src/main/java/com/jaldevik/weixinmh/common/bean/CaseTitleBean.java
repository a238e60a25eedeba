/*
 * Mutable holder for one case category's ID and name, both strings with plain accessors and no
 * checks.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 案例列表中的标题
 * 
 */
public class CaseTitleBean
{
	private String calssifyID; // 分类ID
	private String name; // 分类名称

	public String getCalssifyID()
	{
		return calssifyID;
	}

	public void setCalssifyID(String calssifyID)
	{
		this.calssifyID = calssifyID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	
}
