/*
 * Holds the feedback form's contact and content fields and sets up its title bar with a send
 * button. ConversationActivity reads these fields directly.
 */
package com.jaldevik.weixinmh.fun.conversation;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

public class ConversationView extends BaseWXMHView {
    protected EditText contactInfoEdit;
    protected TextView tv_title_lltext;
    /**
     * 用户填的回复内容
     */
    protected EditText userReplyContentEdit;
    public ConversationView(Context context, int resou) {
        super(context, resou);
    }

    @Override
    public void initUI() {
        super.initUI();
        this.setVisBack(false);
        this.setSendTxt(R.string.send);

        contactInfoEdit = (EditText) findViewById(R.id.umeng_fb_contact_info);

        tv_title_lltext = (TextView) findViewById(R.id.tv_back);

        userReplyContentEdit = (EditText) findViewById(R.id.umeng_fb_reply_content);
    }

    /**
     * 初始化标题栏
     */
    protected void initViews(String title) {
        // 设置标题
        if (title != null && !title.equals("")) {
            // A non-empty title from the caller is shown with the back label from resources. A
            // null or empty title falls back to feedback_title, with a literal back label.
            this.setTitleContent(title);
            this.setBackTitleContent(R.string.back);
        } else {
            this.setTitleContent(R.string.feedback_title);
            this.setBackTitleContent("返回");
        }
    }
}
