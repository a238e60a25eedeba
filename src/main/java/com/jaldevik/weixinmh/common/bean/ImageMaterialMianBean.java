/*
 * Wraps a Serializable list of ImageMaterialBean items behind a getter and setter; the list is
 * null until setItem runs.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图文列表实体类-Main
 */
public class ImageMaterialMianBean implements Serializable {

	private static final long serialVersionUID = 6240643501878223083L;

	private List<ImageMaterialBean> item;

	public List<ImageMaterialBean> getItem() {
		return item;
	}

	public void setItem(List<ImageMaterialBean> item) {
		this.item = item;
	}

}
