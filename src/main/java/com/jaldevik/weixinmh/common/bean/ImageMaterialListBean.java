/*
 * One article inside a material entry: text fields (title, author, digest, content), a source
 * link, thumbnail id and URL, mid, a cover flag, an index and a url. Every field except url has a
 * setter, so an article can be edited in place; url can only be read.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 图文素材中的一篇文章
 */
public class ImageMaterialListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String digest;
	private String content;
	private String content_source_url;
	private String thumb_media_id;
	private String thumb_url;
	private String mid;
	/**
	 * Stored as a raw int with no mapping to a boolean, so callers compare the value themselves.
	 */
	private int show_cover_pic;
	/**
	 * Stored exactly as given; nothing here ties it to the article's place in the parent news_item
	 * list, so callers keep the two in step.
	 */
	private int index;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_source_url() {
		return content_source_url;
	}

	public void setContent_source_url(String content_source_url) {
		this.content_source_url = content_source_url;
	}

	public String getThumb_media_id() {
		return thumb_media_id;
	}

	public void setThumb_media_id(String thumb_media_id) {
		this.thumb_media_id = thumb_media_id;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getShow_cover_pic() {
		return show_cover_pic;
	}

	public void setShow_cover_pic(int show_cover_pic) {
		this.show_cover_pic = show_cover_pic;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUrl() {
		return url;
	}
}
