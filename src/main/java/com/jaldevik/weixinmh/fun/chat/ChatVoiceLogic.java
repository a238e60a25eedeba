/*
 * Sends a recorded voice file as a chat message to the recipient held in toFakeID, along one of
 * two routes chosen by MainActivity.isAuthorizeLogin. The authorized route uploads the file as
 * "voice" media and posts a message that carries the returned media_id. The other route runs a
 * chain over the logged-in web session: upload the file, create a voice item from the returned
 * content, then send it two seconds later through the handler. Every request uses the tag
 * "sendImageMessage", so destroy() cancels them together. One listener factory moves each step on
 * by action ID, and the loading dialog, failure toasts and finishListener report the outcome.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.MaterialUploadImgBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.RequestMap;
import com.jaldevik.weixinmh.common.http.param.ImageMaterialParam;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChatVoiceLogic {

    private Context mContext;
    private LoadingDialog loadingDialog;
    /**
     * Recipient identifier. The web route sends it as tofakeid and in the Referer, and the
     * authorized route passes it to MessageParam.
     */
    private String toFakeID;


    public ChatVoiceLogic(Context context, String toFakeID) {
        mContext = context;
        this.toFakeID = toFakeID;
        // Built once per instance and reused for every send; it is shown in upVoiceMessage and
        // dismissed in the failure branches and in errorListener.
        loadingDialog = new LoadingDialog(mContext, "发送中......");
    }

    /**
     * 发送语音
     */
    public void upVoiceMessage(File file) {
        // The dialog is shown before either route starts, so a request that fails at any step can
        // close it.
        loadingDialog.show();

        // The flag is read on every call, so one instance follows whichever login mode is active
        // when the send begins.
        if (MainActivity.isAuthorizeLogin) {
            aUploadVoice(file);
        } else {
            uploadVoice(file);
        }

    }

    /***
     * oAuth授权 发送语音
     * 第一步上传语音
     *
     * @param file
     */
    private void aUploadVoice(File file) {
        // The media type "voice" goes into the upload parameters; the response reaches
        // listener(2), which reads media_id through getAFileID.
        RequestMap map = new ImageMaterialParam(mContext).uploadMedia(file, "voice");
        // No extra headers are passed on this route, unlike the cookie-based web route below.
        RequestManager.getInstance().uploadImg(listener(2), "sendImageMessage", map, errorListener, null);
    }

    /***
     * 第一步上传语音
     *
     * @param voice
     */
    private void uploadVoice(File voice) {
        UserBean bean = GetUserUtil.getUser();
        // The URL carries ticket_id from App.UI_SourceID and the ticket and token of the stored
        // user. svr_time is in whole seconds: 12345678 ms becomes "12345".
        String url = TextUtils.concat("https://mp.weixin.qq.com/cgi-bin/",
                "filetransfer?action=bizmedia&f=json&lang=zh_CN&seq=1",
                "&ticket_id=", App.UI_SourceID,
                "&ticket=", bean.getTicket(),
                "&token=", bean.getToken(),
                "&svr_time=", "" + System.currentTimeMillis() / 1000
        ).toString();
        // Multipart form for the upload. "file" holds the File object itself and "Filename" its
        // bare name.
        RequestMap map = new RequestMap();
        map.put("Filename", voice.getName());
        map.put("folder", "/cgi-bin/uploads");
        map.put("Upload", "Submit Query");
        map.put("file", voice);

        Map<String, String> headMap = new HashMap<>();
        // The session cookie authenticates the upload, since no OAuth token is used on this route.
        headMap.put("Cookie", GetUserUtil.getCookies());

        // The response goes to listener(0), which takes the file ID from the content field through
        // getFileID and then calls createVoice.
        RequestManager.getInstance().uploadImg(listener(0), "sendImageMessage", url, map, errorListener, headMap);
    }


    /***
     * 第二步创建语音
     *
     * @param fileID
     */
    private void createVoice(String fileID) {
        // Second web step: the temporary file ID from the upload is posted as tmpencodeid to
        // create a voice item.
        UserBean user = GetUserUtil.getUser();
        RequestMap map = new RequestMap();
        map.put("token", user.getToken());
        map.put("lang", "zh_CN");
        map.put("f", "json");
        map.put("ajax", "1");
        map.put("random", "0.4555225600488484");
        map.put("tmpencodeid", fileID);
        map.put("category", "1");//默认
        // The title is the current millis plus "Voice", for example 12345 gives "12345Voice".
        map.put("title", System.currentTimeMillis() + "Voice");//默认
        Map headMap = new HashMap();
        headMap.put("Cookie", GetUserUtil.getCookies());
        headMap.put("Referer", "https://mp.weixin.qq.com/cgi-bin/" + "operate_voice?oper=voice_get&t=media/audio_add&lang=zh_CN&token=" + user.getToken());

        // The response goes to listener(3). On ret == 0 that listener schedules sendVoice with the
        // file_id this step returns.
        RequestManager.getInstance().uploadImg(listener(3), "sendImageMessage", "https://mp.weixin.qq.com/cgi-bin/" + "operate_voice?oper=create", map, errorListener, headMap);
    }

    /***
     * 第三步发送语音
     *
     * @param fileID
     * @param type
     */
    private void sendVoice(String fileID, String type) {
        UserBean user = GetUserUtil.notNullForUserBean();
        String url = TextUtils.concat("https://mp.weixin.qq.com/cgi-bin/",
                "singlesend?t=ajax-response&f=json&lang=zh_CN",
                "&token=", user.getToken()
        ).toString();
        RequestMap map = new RequestMap();
        map.put("token", user.getToken());
        map.put("lang", "zh_CN");
        map.put("f", "json");
        map.put("ajax", "1");
        map.put("random", "0.6240869916509837");
        map.put("type", "3");//发送消息类型：语音
        map.put("copyright_status", "0");//默认
        // The same ID is sent under both file_id and fileid.
        map.put("file_id", fileID);//文件ID
        map.put("tofakeid", toFakeID);
        map.put("fileid", fileID);//默认
        map.put("imgcode", "");//默认

        // Constants.wxFakeID goes in the body as quickReplyId and again in the Referer.
        map.put("quickReplyId", Constants.wxFakeID);
        Map headMap = new HashMap();
        headMap.put("Cookie", GetUserUtil.getCookies());
        headMap.put("Referer", "https://mp.weixin.qq.com/cgi-bin/" + "singlesendpage?tofakeid=" + toFakeID + "&t=message/send&action=index&quickReplyId=" + Constants.wxFakeID + "&token=" + user.getToken() + "&lang=zh_CN");
        // The response goes to listener(1), the last step of the web route, which calls
        // finishListener on success.
        RequestManager.getInstance().uploadImg(listener(1), "sendImageMessage", url, map, errorListener, headMap);

    }

    /**
     * Optional callback, checked for null before use. It is called only after a successful final
     * send, from listener case 1 or from responseListener.
     */
    OnFinishListener finishListener;

    public OnFinishListener getFinishListener() {
        return finishListener;
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        public void onFinishListener();
    }


    /**
     * One Volley listener per request, with actionID choosing the step. On the web route 0
     * (upload) calls createVoice, 3 (create) schedules sendVoice, and 1 (send) reports. On the
     * authorized route 2 (upload) calls sendAImageMessage, whose reply goes to responseListener.
     */
    private Response.Listener<byte[]> listener(final int actionID) {
        return new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {

                Log.i("getView", new String(response));
                Gson gson = new Gson();
                switch (actionID) {
                    case 0://上传语音
                        // An empty ID covers an empty body, unparseable JSON or a nonzero ret. Any
                        // of these ends the chain with a failure toast.
                        String fileID = getFileID(new String(response));
                        if (TextUtils.isEmpty(fileID)) {
                            loadingDialog.dismiss();
                            ShowToast.showToast("发送失败！", mContext);
                            return;
                        }
                        createVoice(fileID);

                        break;
                    case 1://发送语音成功
                        WXUploadResultBean uploadResultBean = null;
                        // A JSON error leaves the bean null, so the check below takes the failure
                        // branch.
                        try {
                            uploadResultBean = gson.fromJson(new String(response), WXUploadResultBean.class);
                        } catch (JsonSyntaxException e) {
                        }
                        // Success needs base_resp present with ret == 0. Anything else, including
                        // a missing base_resp, counts as a failed send.
                        if (uploadResultBean != null && uploadResultBean.getBase_resp() != null
                                && uploadResultBean.getBase_resp().getRet() == 0) {

                            if (finishListener != null) {
                                finishListener.onFinishListener();
                            }
                        } else {
                            ShowToast.showToast("发送失败！", mContext);
                            loadingDialog.dismiss();
                        }

                        break;
                    case 2://oAuth上传语音成功
                        String afileID = getAFileID(new String(response));
                        if (TextUtils.isEmpty(afileID)) {
                            loadingDialog.dismiss();
                            ShowToast.showToast("发送失败！", mContext);
                            return;
                        }
                        sendAImageMessage(afileID);

                        break;
                    case 3://创建语音成功
                        loadingDialog.dismiss();

                        try {
                            uploadResultBean = gson.fromJson(new String(response), WXUploadResultBean.class);
                        } catch (JsonSyntaxException e) {
                            uploadResultBean = null;
                        }
                        if (uploadResultBean != null && uploadResultBean.getBase_resp() != null
                                && uploadResultBean.getBase_resp().getRet() == 0) {

                            // The created file_id rides in message.obj and is sent after a 2000 ms
                            // delay. destroy() removes this pending message.
                            Message message = Message.obtain();
                            message.obj = uploadResultBean.getFile_id();
                            handler.sendMessageDelayed(message, 2 * 1000);
                        } else {
                            loadingDialog.dismiss();
                            ShowToast.showToast("发送失败！", mContext);
                        }
                        break;
                }
            }
        };
    }


    /**
     * Handles the authorized route's final post. actionDataParse turns the body into a ResultBean,
     * and isSuccess decides between the callback and a result tip.
     */
    private Response.Listener<String> responseListener(final int actionID) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
                if (resultBean != null && resultBean.isSuccess()) {
                    if (finishListener != null) {
                        finishListener.onFinishListener();
                    }
                } else {
                    // resultBean may be null here when parsing fails; it is passed to
                    // showTipOfResult as is.
                    ShowToast.showTipOfResult(mContext, resultBean);
                }
            }
        };
    }


    /*** 发送语音 */
    private Handler handler = new Handler() {
        // Only listener case 3 posts to this handler, so msg.obj is always the created file ID as
        // a String.
        @Override
        public void handleMessage(Message msg) {
            sendVoice((String) msg.obj, "3");
        }
    };

    /**
     * Errors dismiss the dialog and show a failure toast. A failed request ends the chain without calling the finish
     * listener.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadingDialog.dismiss();
            ShowToast.showToast("发送失败！", mContext);
        }
    };

    /**
     * Final step of the authorized route. getParams builds the fields with
     * MessageParam.sendMessageToUser(toFakeID, "voice", fileID) when Volley asks for the body.
     */
    private void sendAImageMessage(final String fileID) {
        RequestManager.getInstance().post(false, "sendImageMessage", new StringRequest(responseListener(0), errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new MessageParam(mContext).sendMessageToUser(toFakeID, "voice", fileID);
            }
        });
    }


   /**
    * Parses the upload reply into MaterialUploadImgBean and returns its media_id. On failure it
    * shows the result tip and returns "", and the caller treats that as a failed upload.
    */
   private String getAFileID(String response) {
       ResultBean resultBean= DataParse.getInstance().getDataInfoParse(response,MaterialUploadImgBean.class);
       if(resultBean!=null&&resultBean.isSuccess()&&resultBean.getObject()!=null){
           MaterialUploadImgBean uploadImgBean= (MaterialUploadImgBean) resultBean.getObject();
           return uploadImgBean.getMedia_id();
       }else{
           ShowToast.showTipOfResult(mContext,resultBean);
       }
       return "";
   }

    /***
     * 获取file_id
     *
     * @param response
     *
     * @return
     */
    private String getFileID(String response) {
        // Returns the content field when base_resp.ret == 0. It returns "" for an empty body,
        // malformed JSON, a missing base_resp or a nonzero ret.
        Gson gson = new Gson();
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        WXUploadResultBean uploadResultBean;
        try {
            uploadResultBean = gson.fromJson(response, WXUploadResultBean.class);
        } catch (JsonSyntaxException e) {
            return "";
        }
        if (uploadResultBean != null && uploadResultBean.getBase_resp() != null && uploadResultBean.getBase_resp().getRet() == 0) {

            return uploadResultBean.getContent();
        }
        return "";
    }

    /***
     * 销毁,取消网络请求
     */
    public void destroy() {
        // Cancels any request still running for this send, because all of them share the one tag.
        RequestManager.getInstance().cancelRequest("sendImageMessage");
        // Drops a pending delayed send, so sendVoice cannot fire after the owner is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
