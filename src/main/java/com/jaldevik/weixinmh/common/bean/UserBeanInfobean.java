/*
 * Holds one int flag, show_certification, starting at 0, with a plain getter and setter.
 */
package com.jaldevik.weixinmh.common.bean;

public class UserBeanInfobean {
private int  show_certification;

public int getShow_certification() {
	return show_certification;
}

public void setShow_certification(int show_certification) {
	this.show_certification = show_certification;
}
}
