/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广订单轮播项
 */
public class ExtensionCarouselBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
