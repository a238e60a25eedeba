package com.jaldevik.weixinmh.fun.wxbusiness;

/**
 * 动画工具类
 */
public class AnimationTools  {
}
