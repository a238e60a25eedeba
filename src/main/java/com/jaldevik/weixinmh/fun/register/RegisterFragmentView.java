/*
 * Binds the registration form inside a fragment's root view without being a View itself. All
 * lookups go through rootView. initUI wires the user-type radios, the agreement checkbox and link,
 * and a watcher on each field, and all of these keep the submit button's enabled state up to date.
 * setListenr, called by the fragment, adds the fragment's click listener and its TextWatcher.
 * onKeyboardIsShowListener scrolls the form when LoginScrollView reports that its height grew.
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
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;

public class RegisterFragmentView implements LoginScrollView.KeyboardIsShowListener {
    private LoginScrollView loginscrollview_view;
    private EditText nameET, qqET, phoneNumberET;
    /**
     * Sent as the request's "type" field; the initial text is used until a radio button is
     * checked, then it holds that button's label.
     */
    public String userType = "公司";
    private LinearLayout register_dialog_content_ll;
    private TextView registerCommit;
    private Context context;
    private View rootView;
    /**
     * Created in the constructor, so it is tied to the constructing thread's looper; it is used
     * only to post scrollByBottom.
     */
    private Handler mHandler;
    private RadioGroup group;
    private CheckBox cbUserAgreement;
    /**
     * Click listener from the fragment; it is not applied until setListenr runs.
     */
    private View.OnClickListener ol;

    public RegisterFragmentView(Context context,View rootView,View.OnClickListener ol) {
        this.context = context;
        mHandler = new Handler();
        this.rootView = rootView;
        this.ol = ol;
        initUI();
    }

    /**
     * Searches only within rootView, so every id used here must be in the fragment's layout.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void initUI(){
        register_dialog_content_ll = (LinearLayout) findViewById(R.id.view_no_register_dialog_content_ll);
        registerCommit = (TextView) findViewById(R.id.view_no_tv_login_sumbit);
        nameET = (EditText) findViewById(R.id.view_no_input_name_et);
        qqET = (EditText) findViewById(R.id.view_no_input_qq_et);
        phoneNumberET = (EditText) findViewById(R.id.view_no_input_phonenumber_et);
        group = (RadioGroup) findViewById(
                R.id.view_no_register_dialog_user_type);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 设置Rb点中事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up inside rootView, so the radio buttons must belong to
                // this layout.
                RadioButton rb = (RadioButton) findViewById(checkedId);// 通过RadioButton的id来做到的
                userType = rb.getText().toString();
            }
        });
        loginscrollview_view = (LoginScrollView) findViewById(
                R.id.view_no_loginscrollview_view);
        loginscrollview_view.setIsShowListener(this);
        // Must be found before changeButton runs on the next line, because changeButton reads its
        // checked state.
        cbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);
        // Sets the starting state, disabled at alpha 0.3 while the fields are empty, before any
        // listener fires.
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
                // Opens the agreement page in whatever app handles ACTION_VIEW, started from the
                // stored context.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("http://agreement.example/wechat/protocol.php"));
                context.startActivity(intent);
            }});
        // These watchers control enabling; the fragment's watcher, added later in setListenr,
        // controls text colour.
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
     * The button is enabled at full opacity only when name, phone and QQ are all non-empty and the
     * agreement is checked. Any one missing disables it at 0.3 alpha, so the fragment's onClick
     * never sees a disabled tap.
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

    public void showBottomView(boolean vis){
        // ll_bottom_cotent has to exist in the fragment layout, or this call throws
        // NullPointerException.
        findViewById(R.id.ll_bottom_cotent).setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    /**
     * ex is cast to TextWatcher, so the listener passed in must implement it as well, or a
     * ClassCastException follows. Every view's clicks go to ol, the listener from the constructor.
     */
    public void setListenr(IBaseWXMHListener ex){
        registerCommit.setOnClickListener(ol);
        nameET.addTextChangedListener((TextWatcher) ex);
        qqET.addTextChangedListener((TextWatcher) ex);
        phoneNumberET.addTextChangedListener((TextWatcher) ex);
        findViewById(R.id.view_no_register_restlogin).setOnClickListener(ol);
        findViewById(R.id.tv_me_service).setOnClickListener(ol);
        findViewById(R.id.tv_me_rank).setOnClickListener(ol);
        findViewById(R.id.tv_me_community).setOnClickListener(ol);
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
     * Clearing the fields fires all the watchers, so the button ends up disabled and the fragment
     * sets the colour back to color_8de0fe.
     */
    public void clearData(){
        nameET.getText().clear();
        phoneNumberET.getText().clear();
        qqET.getText().clear();
    }

    public TextView getRegisterCommit() {
        return registerCommit;
    }

    /**
     * Scrolls the form down by the full height of the content block.
     */
    private Runnable scrollByBottom = new Runnable() {
        @Override
        public void run() {
            loginscrollview_view.scrollTo(0, register_dialog_content_ll.getHeight());
        }
    };

    @Override
    public void onKeyboardIsShowListener(int oldh, int h) {
        // Only growth counts: when the new height exceeds the old one, venuHeight is the old
        // height minus the content height. Example: oldh 1000, h 1400, content 800 gives growth
        // 400 and venuHeight 200; 400 > 200, so the scroll is posted. With content 500, venuHeight
        // is 500 and nothing happens.
        int huanChong = h - oldh;
        if (huanChong > 0) {
            int venuHeight = oldh - register_dialog_content_ll.getHeight();
            if (huanChong > venuHeight) {
                // Posting runs the scroll later on the handler's looper instead of inside the size
                // callback.
                mHandler.post(scrollByBottom);
            }
        }
    }
}
