/*
 * Holds four int counts, one per material kind; each starts at 0 and this class declares no
 * accessors.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 公众平台素材数量
 */
public class MaterialFileCntBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int app_msg_cnt;
	private int img_cnt;
	private int voice_cnt;
	private int video_cnt;
}
