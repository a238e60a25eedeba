/*
 * Callback carrying one flag that tells whether user data changed.
 */
package com.jaldevik.weixinmh.fun.extension;

public interface IAddUserData {
    void addUserData(boolean isChange);
}
