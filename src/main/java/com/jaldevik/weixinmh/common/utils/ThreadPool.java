/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldevik.weixinmh.common.utils;

public class ThreadPool {
}
