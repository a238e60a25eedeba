/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaldevik.weixinmh.common.bean;

public class ResultModle {
}
