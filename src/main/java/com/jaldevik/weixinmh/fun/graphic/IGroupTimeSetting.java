/*
 * Single callback through which a time-setting string is passed on.
 */
package com.jaldevik.weixinmh.fun.graphic;

public interface IGroupTimeSetting {

	public void setTimeSetting(String str);
}
