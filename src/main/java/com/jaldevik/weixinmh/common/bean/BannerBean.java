/*
 * Describes one banner as an image URL and a link, and turns the banner list response into a list
 * of these beans.
 */
package com.jaldevik.weixinmh.common.bean;

import com.google.gson.reflect.TypeToken;
import com.jaldevik.weixinmh.common.parse.DataParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推广页 Banner：图片地址与链接
 */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String link;

	/** 解析 Banner 列表接口的返回；失败时为空列表 */
	@SuppressWarnings("unchecked")
	public static List<BannerBean> jsonToTicketBean(String json) {
		// Hands parsing to the shared DataParse instance with a TypeToken for List<BannerBean>.
		// Items are copied into the new list only when the result reports success and its object
		// is a List; otherwise the list stays empty.
		ResultBean result = DataParse.getInstance().getListDataParse(json,
				new TypeToken<List<BannerBean>>() {
				});
		List<BannerBean> list = new ArrayList<BannerBean>();
		if (result.isSuccess() && result.getObject() instanceof List) {
			list.addAll((List<BannerBean>) result.getObject());
		}
		return list;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}
}
