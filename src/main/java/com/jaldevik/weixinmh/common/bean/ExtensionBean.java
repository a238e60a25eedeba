/*
 * Groups one ExtensionUserInfoBean with three lists, of ExtensionListBean, ExtensionADBean and
 * ExtensionCarouselBean, behind plain getters and setters; the setters store the list references
 * they are passed.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.List;

public class ExtensionBean {
	private ExtensionUserInfoBean info;
	private List<ExtensionListBean> list;
	private List<ExtensionADBean> adList;
	/**
	 * All four fields stay null until set, so callers must check the lists before iterating them.
	 */
	private List<ExtensionCarouselBean> spreadOrderCarousel;

	public ExtensionUserInfoBean getInfo() {
		return info;
	}

	public void setInfo(ExtensionUserInfoBean info) {
		this.info = info;
	}

	public List<ExtensionListBean> getList() {
		return list;
	}

	public void setList(List<ExtensionListBean> list) {
		this.list = list;
	}

	public List<ExtensionADBean> getAdList() {
		return adList;
	}

	public void setAdList(List<ExtensionADBean> adList) {
		this.adList = adList;
	}

	public List<ExtensionCarouselBean> getSpreadOrderCarousel() {
		return spreadOrderCarousel;
	}

	public void setSpreadOrderCarousel(
			List<ExtensionCarouselBean> spreadOrderCarousel) {
		this.spreadOrderCarousel = spreadOrderCarousel;
	}

}
