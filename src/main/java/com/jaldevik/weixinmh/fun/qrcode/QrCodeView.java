/*
 * Layout for the QR card screen. initUI looks up the views, sets fixed title and hint texts, and
 * fills the nickname and WeChat number from GetUserUtil.getUser(). The QR and avatar ImageViews
 * are public so that QrCodeActivity can load images into them directly.
 */
package com.jaldevik.weixinmh.fun.qrcode;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

/**
 * 二维码界面
 */
public class QrCodeView extends BaseWXMHView{

    private TextView user_nick_name,//昵称
                     user_wechat_num,//微信号
                     activity_code_detail_txt;//下方提示文本
    public ImageView activity_code_detail_qr,//二维码
                     user_img;//头像

    private UserBean nowBean;//用户
    public QrCodeView(Context context, int mainLayout) {
        super(context, mainLayout);
    }
    @Override
    public void initUI() {
        super.initUI();
        activity_code_detail_qr = (ImageView) findViewById(R.id.activity_code_detail_qr);
        activity_code_detail_txt = (TextView) findViewById(R.id.activity_code_detail_txt);
        user_img = (ImageView) findViewById(R.id.user_img);
        user_nick_name = (TextView) findViewById(R.id.user_nick_name);
        user_wechat_num = (TextView) findViewById(R.id.user_wechat_num);
        //标题内容
        setTitleContent("二维码名片");
        setBackTitleContent("返回");
        activity_code_detail_txt.setText("扫一扫上面的二维码，关注我吧");
        // With no user, the name and number views keep whatever the layout gives them.
        nowBean = GetUserUtil.getUser();
        if (nowBean != null) {
            user_nick_name.setText(nowBean.getNickname());
            user_wechat_num.setText(nowBean.getWeixinNumber());
        }
        // Shows the title's more button, which QrCodeActivity handles as R.id.iv_title_more to
        // open the share menu.
        iv_title_more.setVisibility(View.VISIBLE);
        //进度条
        setVisProgressBar(false);
        setVisBack(false);
    }

}
