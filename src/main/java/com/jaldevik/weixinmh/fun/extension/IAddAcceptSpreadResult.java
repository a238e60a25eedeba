package com.jaldevik.weixinmh.fun.extension;

/**
 * 添加接受数据返回的结果数据
 */
public interface IAddAcceptSpreadResult {
    /**
     * 接口返回的数据
     * @param type 类型
     */
    public void IAddResultDataResult(String type);
}
