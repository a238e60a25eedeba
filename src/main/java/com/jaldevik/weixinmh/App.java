package com.jaldevik.weixinmh;

/**
 * 清单中的 Application
 */
public class App extends BaseApplication {
}
