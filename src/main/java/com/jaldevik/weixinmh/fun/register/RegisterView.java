/*
 * Builds the registration form as a BaseWXMHView with a title bar and hidden back control, instead
 * of binding to a fragment's root. The base class supplies findViewById, context and the click
 * listener ol. initUI wires the user-type radios, the agreement checkbox and link, and a watcher
 * on each field, and all of these decide whether submit is enabled. setListenr adds the outside
 * listener's clicks and text watching. onKeyboardIsShowListener scrolls the form when
 * LoginScrollView reports that its height grew.
 */
package com.jaldevik.weixinmh.fun.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;

/**
 * 注册
 */
public class RegisterView extends BaseWXMHView implements LoginScrollView.KeyboardIsShowListener {
    private LoginScrollView loginscrollview_view;
    private EditText nameET, qqET, phoneNumberET;
    /**
     * Read from outside as the registration type; it holds the checked radio's label, or the
     * initial text until a radio is chosen.
     */
    public String userType = "公司";
    private LinearLayout register_dialog_content_ll;
    private TextView registerCommit;
    /**
     * Scrolls the LoginScrollView down by the full height of the content block; only posted from
     * onKeyboardIsShowListener.
     */
    private Runnable scrollByBottom = new Runnable() {
        @Override
        public void run() {
            loginscrollview_view.scrollTo(0, register_dialog_content_ll.getHeight());
        }
    };
    /**
     * Used only to post scrollByBottom, so the scroll runs after the size callback returns.
     */
    private Handler mHandler = new Handler();
    private RadioGroup group;
    private CheckBox cbUserAgreement;
    public RegisterView(Context context, int layId) {
        super(context, layId);
    }

    @Override
    public void initUI() {
        // The base setup comes first, so that the title helpers and findViewById below can work on
        // its views.
        super.initUI();
        setTitleContent("帮我注册");
        // The back control is hidden even though its label is set just after.
        setVisBack(false);
        setBackTitleContent("返回");
        register_dialog_content_ll = (LinearLayout) findViewById(R.id.register_dialog_content_ll);
        registerCommit = (TextView) findViewById(R.id.tv_login_sumbit);
        nameET = (EditText) findViewById(R.id.input_name_et);
        qqET = (EditText) findViewById(R.id.input_qq_et);
        phoneNumberET = (EditText) findViewById(R.id.input_phonenumber_et);
        group = (RadioGroup) findViewById(
                R.id.register_dialog_user_type);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 设置Rb点中事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up through the base class's findViewById.
                RadioButton rb = (RadioButton) findViewById(checkedId);// 通过RadioButton的id来做到的
                userType = rb.getText().toString();
            }
        });
        loginscrollview_view = (LoginScrollView) findViewById(
                R.id.loginscrollview_view);
        loginscrollview_view.setIsShowListener(this);
        // Must be assigned before changeButton on the next line, because changeButton reads its
        // checked state.
        cbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);
        // Starts the button disabled at alpha 0.3 while the fields are empty.
        changeButton();
        cbUserAgreement
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        changeButton();
                    }
                });
        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens the agreement page through ACTION_VIEW using the base class's context.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("http://agreement.example/wechat/protocol.php"));
                context.startActivity(intent);
            }});
        // These three watchers only re-run changeButton; the watcher passed to setListenr is added
        // separately.
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        qqET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Enabled at full opacity only when all three fields have text and the agreement is checked;
     * otherwise disabled at 0.3 alpha.
     */
    private void changeButton() {
        String nameB = nameET.getText().toString();
        String phoneNumberB = phoneNumberET.getText().toString();
        String qqB = qqET.getText().toString();
        if (nameB.length() > 0 && phoneNumberB.length() > 0
                && qqB.length() > 0
                && cbUserAgreement.isChecked()) {
            registerCommit.setEnabled(true);
            registerCommit.setAlpha(1.0f);
        } else {
            registerCommit.setEnabled(false);
            registerCommit.setAlpha(0.3f);
        }
    }
    @Override
    public void setListenr(IBaseWXMHListener ex) {
        // The base class is set up first, which supplies the ol listener used for the submit
        // button. ex must also be a TextWatcher, or the casts below throw.
        super.setListenr(ex);
        registerCommit.setOnClickListener(ol);
        nameET.addTextChangedListener((TextWatcher) ex);
        qqET.addTextChangedListener((TextWatcher) ex);
        phoneNumberET.addTextChangedListener((TextWatcher) ex);
    }

    public EditText getNameET() {
        return nameET;
    }

    public EditText getPhoneNumberET() {
        return phoneNumberET;
    }

    public EditText getQqET() {
        return qqET;
    }

    /**
     * Clearing fires every watcher, so the button goes back to its disabled state.
     */
    public void clearData(){
        nameET.getText().clear();
        phoneNumberET.getText().clear();
        qqET.getText().clear();
    }

    public TextView getRegisterCommit() {
        return registerCommit;
    }

    @Override
    public void onKeyboardIsShowListener(int oldh, int h) {
        // Acts only on growth larger than the space left above the content. Example: oldh 900, h
        // 1200, content 600 gives growth 300 against venuHeight 300; this is not strictly greater,
        // so nothing is posted.
        int huanChong = h - oldh;
        if (huanChong > 0) {
            int venuHeight = oldh - register_dialog_content_ll.getHeight();
            if (huanChong > venuHeight) {
                mHandler.post(scrollByBottom);
            }
        }
    }
}
