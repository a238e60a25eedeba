/*
 * Shows the signed-in user's QR business card and lets the user save or share the QR image.
 * onCreate builds a QrCodeView and fills it in one of two ways: from URLs cached in SPAccounts
 * when MainActivity.isAuthorizeLogin is set, or by asking QrCodeLogic to fetch the image on a
 * background thread, whose result arrives in messageCallBack. The static bitmap field holds the
 * current QR image, and both the save path and the share path read it. onClick is the single
 * listener for the title menu, the QR image, the save row in the dialog and the share buttons.
 */
package com.jaldevik.weixinmh.fun.qrcode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.wxtool.WXUtil;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.SelectPopupWindow;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

/**
 * 二维码界面
 */
@SuppressLint("HandlerLeak")
public class QrCodeActivity extends CommonBaseWXMHActivity {
    private QrSaveCodeFile qrSaveCodeFile = null;
    private SelectPopupWindow menuWindow;
    /**
     * Static, so it outlives this activity instance. It stays null until one of the two load paths
     * sets it; sharing before then shows a toast instead.
     */
    private static Bitmap bitmap = null;
    private UserBean nowBean;
    private QrCodeView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrCodeView = new QrCodeView(this,R.layout.activity_code_detail);
        setContentView(qrCodeView);
        qrCodeView.setListenr(this);
        // With a null user nothing is loaded, and the view keeps no avatar or QR image.
        nowBean = GetUserUtil.getUser();
        if (nowBean != null) {
            //判断是否扫描二维码登录过
            if(MainActivity.isAuthorizeLogin){
                String headerUrl= (String) SPAccounts.get("headerUrl", "");
                String qrcodeUrl= (String) SPAccounts.get("qrCodeUrl", "");
                //获取头像图片
                ImageLoaderTools.getImageRound(headerUrl, qrCodeView.user_img);
                //获取二维码数据
                bitmap=ImageLoaderTools.getImageBitmap(qrcodeUrl);
                ImageLoaderTools.getImageURLLoader(qrcodeUrl, qrCodeView.activity_code_detail_qr);
                pb_title_progressbar.setVisibility(View.GONE);
            }else{
                // 设置头像
                QrCodeLogic.loadHeadImage(qrCodeView.user_img,
                        this, nowBean);
                //获取二维码数据
                QrCodeLogic.wechatGetHeadImgCdoe(nowBean, mMyHandler);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_more:                                    //更多
                menuWindow = new SelectPopupWindow(this, this);
                menuWindow.showAtLocation(qrCodeView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_code_detail_qr:                          //点击二维码
                // A new dialog is built on each tap with this activity as its listener, so a tap
                // on its save row comes back to onClick as R.id.qrcode_popup_save.
                qrSaveCodeFile = new QrSaveCodeFile(this, this);
                qrSaveCodeFile.show();
                break;
            case R.id.qrcode_popup_save:                                 //保存二维码图片
                // Closes the dialog first if it is still open. The null check covers a save click
                // when no dialog has been created in this instance.
                if (qrSaveCodeFile != null && qrSaveCodeFile.isShowing()) {
                    qrSaveCodeFile.dismiss();
                }
                try {
                    // Writes the image as temp.jpeg under QrCodeLogic.pictureURl, so each save
                    // replaces the content of the previous one.
                    QrCodeLogic.savePhotoBitmap(bitmap, "temp",this);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btn_share_friend:                                 //分享到朋友圈
                showMoreShare(1);
                break;
            case R.id.btn_share_friends:                                //发送给微信好友
                showMoreShare(0);
                break;
            default:
                break;
        }
    }

    /**
     * 分享二维码图片
     * @param flag 分享目标
     */
    private void showMoreShare(int flag) {
        // flag is passed straight to WXUtil.uploadPic: 1 comes from the moments button and 0 from
        // the friend button, per the case labels in onClick.
        if(bitmap!=null) {
            new WXUtil(this).uploadPic(bitmap, flag);
        }else {
            ShowToast.showToast("无二维码图片",this);
        }
    }


    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        //二维码
        bitmap = (Bitmap) ((WeChatLoader.ContentHolder) msg.obj).getExtra("result");
        if (bitmap != null) {
            qrCodeView.activity_code_detail_qr.setImageBitmap(bitmap);
            // The listener is attached here only once an image has actually been shown.
            qrCodeView.activity_code_detail_qr.setOnClickListener(this);
        }
        // Runs whether or not decoding produced a bitmap.
        qrCodeView.setVisProgressBar(true);
    }

}
