/*
 * Callback telling a listener whether a payment succeeded or failed.
 */
package com.jaldevik.weixinmh.fun.extension;

public interface IPay {
    void isPaySuccess(boolean isSuccess);
}
