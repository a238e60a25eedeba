/*
 * Requests a ticket through WeChatLoader and, when the reply carries a non-empty ticket, opens
 * VerificationWeixinActivity for a group send. getTicket returns at once, and the work happens in
 * onBack, which receives the reply as a JSON string. The intent carries the caller's account as
 * weixin, the ticket, the fixed type msgs, operation_seq and the caller's referer.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.content.Intent;

import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群发图文消息ticket
 */

public class GroupTicketLogic {
    /**
     * bdwinxin and referer pass straight into the intent extras, while context is used both for
     * the WeChatLoader request and to start the activity.
     */
    public static void getTicket(final Context context, final String bdwinxin, final String referer) {
        WeChatLoader.wechatGroupGetWeixinTicket(new WeChatLoader.WechatExceptionListener() {
                    @Override
                    public void onError() {

                    }
                },
                new WeChatLoader.WechatGroupGetWeixinTicketCallBack() {
                    @Override
                    public void onBack(String result) {
                        try {
                            JSONObject reply = new JSONObject(result);
                            // Success is judged by the presence of a ticket field. A missing
                            // operation_seq then throws JSONException, which is only
                            // logged.
                            if (reply.has("ticket")) { // 请求成功
                                String ticket = reply.getString("ticket");
                                // A ticket field that is present but empty does not open the
                                // verification screen.
                                if (ticket != null
                                        && !ticket.equals("")) {// 如果ticket不为空
                                    Intent postingIntent = new Intent(
                                            context,
                                            VerificationWeixinActivity.class);
                                    postingIntent.putExtra("weixin", bdwinxin);
                                    postingIntent.putExtra("ticket", ticket);
                                    postingIntent.putExtra("type", "msgs");
                                    // Appending an empty string turns the value into text, whether
                                    // the reply holds it as a number or as a string.
                                    postingIntent.putExtra("operation_seq",
                                            reply.get("operation_seq") + "");
                                    postingIntent.putExtra("referer", referer);
                                    context.startActivity(postingIntent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, context);
    }
}
