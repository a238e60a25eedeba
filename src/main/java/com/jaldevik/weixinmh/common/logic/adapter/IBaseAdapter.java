/*
 * Empty interface that declares no methods or constants.
 */
package com.jaldevik.weixinmh.common.logic.adapter;

public interface IBaseAdapter {
}
