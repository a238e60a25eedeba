package com.jaldevik.weixinmh.fun.extension;

/**
 * Callback reporting whether something was accepted.
 */
public interface IAddAcceptSpread {
    /**
     * 被采纳数据
     * @param result 结果
     */
    public void IAddResultData(boolean result);
}
