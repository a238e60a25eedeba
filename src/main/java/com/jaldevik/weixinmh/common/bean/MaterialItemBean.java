/*
 * Wraps the multi_item list of articles for one material; the list is returned directly and may be
 * null.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公众平台图文素材：多篇文章
 */
public class MaterialItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MaterialMultiItemBean> multi_item;

	public List<MaterialMultiItemBean> getMulti_item() {
		return multi_item;
	}
}
