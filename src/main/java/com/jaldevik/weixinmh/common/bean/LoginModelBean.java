/*
 * Wraps one string flag and reports it as true only when it is exactly "Y"; null or any other
 * value, even "y", gives false.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

public class LoginModelBean {
    private String isNoscanLoginOk;

    public boolean isNoscanLoginOk() {
        return TextUtils.equals(isNoscanLoginOk, "Y");
    }

    public void setIsNoscanLoginOk(String isNoscanLoginOk) {
        this.isNoscanLoginOk = isNoscanLoginOk;
    }
}
