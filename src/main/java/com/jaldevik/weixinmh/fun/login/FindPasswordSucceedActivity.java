/*
 * Shows the success page after a password reset request. The body is built from two string
 * resources with the address from the "mail" extra between them, colored orange. The back icon,
 * back text and OK button all just finish.
 */
package com.jaldevik.weixinmh.fun.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.utils.TextUtil;

public class FindPasswordSucceedActivity extends CommonBaseWXMHActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_succeed);
    }

    @Override
    public void initView() {
        findViewById(R.id.bt_ok).setOnClickListener(this);
        setBackTitleContent(R.string.back).setOnClickListener(this);
        setVisBack(true).setOnClickListener(this);
        setTitleContent(R.string.find_password);

        String email = getIntent().getStringExtra("mail");
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(R.string.find_password_content1);
        tv_content.append("\n");
        // Colors the whole address, from 0 to its length. Its length is read, so the "mail" extra
        // must be present.
        tv_content.append(TextUtil.changePortionColor(email, 0,
                email.length(), getResources().getColor(R.color.c_orange)));
        tv_content.append("\n");
        tv_content.append(getString(R.string.find_password_content2));
    }

    @Override
    public void onClick(View v) {
        // All three handled ids close the page. Other ids are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
            case R.id.bt_ok:
                finish();
                break;
        }
    }
}
