/*
 * Empty marker type that view implementations receive through IBaseWXMHView.setListenr.
 */
package com.jaldevik.weixinmh.common.view;

public interface IBaseWXMHListener {
}
