package com.jaldevik.weixinmh.fun.messagetool;

/**
 * 一个表情：图片资源 id、对应的字符、图片名
 */
public class MessageEmoji {
	/** 图片资源 id，空位为 0 */
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
