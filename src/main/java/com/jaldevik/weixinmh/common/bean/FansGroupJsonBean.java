/*
 * Declares private string fields id, remark_name, create_time and nick_name, and no methods.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 本地更新粉丝组成功-JSON Bean
 * */
public class FansGroupJsonBean {

	private String id;
	private String remark_name;
	private String create_time;
	private String nick_name;
	
}
