/*
 * One material entry: a media_id, its content with articles, an update time, and a local selection
 * flag kept only on this side.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 图文素材（授权账号素材列表项），按 media_id 判断相等
 */
public class ImageMaterialBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String media_id;
	private ImageMaterialSubBean content;
	private String update_time;
	/** 列表中是否选中（本地状态） */
	private boolean choose;

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public ImageMaterialSubBean getContent() {
		return content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageMaterialBean)) {
			return false;
		}
		// choose and content take no part, so a selected copy equals the unselected one and list
		// lookups such as contains or indexOf find it by media_id alone.
		String other = ((ImageMaterialBean) o).media_id;
		return media_id == null ? other == null : media_id.equals(other);
	}

	@Override
	public int hashCode() {
		// A null media_id hashes to 0, matching equals, where two null ids count as equal.
		return media_id == null ? 0 : media_id.hashCode();
	}
}
