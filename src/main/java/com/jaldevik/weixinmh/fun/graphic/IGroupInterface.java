package com.jaldevik.weixinmh.fun.graphic;

import java.util.Map;

/**
 * 群发图文
 */
public interface IGroupInterface {
    /**
     * 是否群发成功回调
     *
     * @param issend
     */
    public void isSendGroup(boolean issend, String cost,
                            String cost_money);

    /**
     * 是否选择了，跳转的参数值
     *
     * @param value
     */
    public void isChooseMessageImage(Map<String, String> value);
}
