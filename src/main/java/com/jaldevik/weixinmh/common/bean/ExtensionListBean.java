/*
 * Carries no data of its own; only the serialVersionUID is declared.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广列表项
 */
public class ExtensionListBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
