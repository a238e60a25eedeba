/*
 * One article of a platform material with title, digest, author, content, cover, two source-link
 * fields, index, file_id, image and a cover flag. Most fields are editable; file_id, source_url
 * and image have getters only.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 公众平台图文素材中的一篇文章
 */
public class MaterialMultiItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String digest;
	private String author;
	private String content;
	private String cover;
	/**
	 * sourceurl and source_url are separate fields; setSourceurl writes only this one, so
	 * getSource_url is unaffected.
	 */
	private String sourceurl;
	/**
	 * A String here, whereas ImageMaterialListBean keeps its index as an int, so moving a value
	 * between the two needs parsing.
	 */
	private String index;
	private String file_id;
	private String source_url;
	private String image;
	/**
	 * Raw int flag; no boolean mapping is applied.
	 */
	private int show_cover_pic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getFile_id() {
		return file_id;
	}

	public String getSource_url() {
		return source_url;
	}

	public String getImage() {
		return image;
	}

	public int getShow_cover_pic() {
		return show_cover_pic;
	}

	public void setShow_cover_pic(int show_cover_pic) {
		this.show_cover_pic = show_cover_pic;
	}
}
