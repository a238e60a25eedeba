package com.jaldevik.weixinmh;

import android.app.Application;

/**
 * 应用基类：保存全局对象（App 继承它）
 */
public class BaseApplication extends Application {

	private static BaseApplication instanse;

	public static BaseApplication getInstanse() {
		return instanse;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instanse = this;
	}
}
