/*
 * Sets up the 群发所有 screen. initUI finds the type, count, content box and send controls and adapts
 * the title row to the login state. setListenr then connects the content box and the send and
 * history buttons to the listener, so it needs the fields that initUI assigns.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

/**
 * 群发所有文章展示
 */
public class GroupView extends BaseWXMHView {

    protected TextView tv_group_news_type, tv_group_news_num, tv_group_news_title_no, tv_send, tv_send_no;// 类型和数量
    protected EditText et_content;
    protected LinearLayout ll_group_news_title;
    protected TextView graphic_historyrecord;//历史记录
    protected UserBean userBean;

    public GroupView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initUI() {
        super.initUI();
        this.setBackTitleContent("返回");
        ll_group_news_title = (LinearLayout) findViewById(R.id.ll_group_news_title);
        // Without authorized login the progress bar is turned off; with it, the title row is
        // hidden instead.
        if (!MainActivity.isAuthorizeLogin) {
            setVisProgressBar(false);
        } else {
            ll_group_news_title.setVisibility(View.GONE);
        }
        this.setTitleContent("群发所有");
        graphic_historyrecord = (TextView) findViewById(R.id.graphic_historyrecord);

        tv_group_news_type = (TextView) findViewById(R.id.tv_group_news_type);
        tv_group_news_num = (TextView) findViewById(R.id.tv_group_news_number);
        tv_group_news_title_no = (TextView) findViewById(R.id.tv_group_news_title_no);
        et_content = (EditText) findViewById(R.id.et_group_news_reply_content);
        tv_send = (TextView) findViewById(R.id.tv_group_news_send);
        tv_send_no = (TextView) findViewById(R.id.tv_group_news_send_no);
    }

    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        // The listener is cast to TextWatcher, so any listener passed here must implement both
        // IBaseWXMHListener and TextWatcher, or a ClassCastException follows.
        et_content.addTextChangedListener((TextWatcher) listener);
        tv_send.setOnClickListener(ol);
        graphic_historyrecord.setOnClickListener(ol);
    }


}
