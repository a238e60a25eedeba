/*
 * Sends a text mass message from the current account, with a 600-character input limit. onCreate
 * loads the account, wires the views and starts a LoadThread. onResult parses a response for the
 * "strategy_status" map, which sets protectEnabled and is later handed to the image-message
 * screen. Tapping send hides the keyboard and either calls sendNews directly or, when protection
 * is on, first calls checkProtection. A result with request code 100 and result code 200 supplies
 * a verification code and retries sendNews, which proceeds only when an account, the input and
 * canSend are all present.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.ActivityNavigator;
import com.jaldevik.weixinmh.common.activity.BaseActivity;
import com.jaldevik.weixinmh.common.net.task.ResultCallback;
import com.jaldevik.weixinmh.common.parse.json.JsonUtil;
import com.jaldevik.weixinmh.common.ui.ToastUtil;
import com.jaldevik.weixinmh.dialog.LoadingDialog;
import com.jaldevik.weixinmh.entity.Account;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryRecordActivity;
import com.jaldevik.weixinmh.request.WechatRequest;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.InputUtils;

import java.util.Map;

public class GroupNewsActivity extends BaseActivity implements TextWatcher,
View.OnClickListener,ResultCallback {

    TextView quotaText,hintText,infoText,sendButton,sendTip;
    private EditText messageInput;
    LinearLayout bottomBar;
    ProgressBar loadingBar;
    private LoadingDialog progressDialog;
    boolean canSend = false;
    Handler handler = new NewsHandler(this);
    String wxAlias,massTitle,massSendUrl;
    Account account;
    Map strategyStatus;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView titleText,imageMessageView,historyText;

    /**
     * Starts empty and is set only in onActivityResult; sendNews passes it with every mass-message
     * request.
     */
    private String verifyCode = "";// 验证码
    /**
     * Set by onResult from "protect_status"; it decides whether the send tap verifies first.
     */
    private boolean protectEnabled = false;// 保护状态


    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.back_view);
        titleText = (TextView) findViewById(R.id.tv_notice);
        backIcon = (ImageView) findViewById(R.id.backions);
        imageMessageView = (TextView) findViewById(R.id.successful_message);
        historyText = (TextView) findViewById(R.id.generatecode_code);

        loadingBar = (ProgressBar) findViewById(R.id.notice_bar);
        loadingBar.setVisibility(View.VISIBLE);

        backIcon.setVisibility(View.VISIBLE);
        imageMessageView.setVisibility(View.VISIBLE);
        titleText.setText("群发消息");
        imageMessageView.setText("图文群发");

        bottomBar = (LinearLayout) findViewById(R.id.style_image);
        quotaText = (TextView) findViewById(R.id.stylel_text);
        hintText = (TextView) findViewById(R.id.title_right_message);
        infoText = (TextView) findViewById(R.id.function_list);
        messageInput = (EditText) findViewById(R.id.function_name);
        messageInput.addTextChangedListener(this);
        sendButton = (TextView) findViewById(R.id.seting_list_gray);
        sendTip = (TextView) findViewById(R.id.recording_time_text);

        // Type 1 shows a daily quota label and type 2 a monthly one; 0 or any other value leaves
        // the layout's own text.
        if(account != null&&account.getMassSendType() != 0){
            if(account.getMassSendType()==1){
                quotaText.setText("你今天还能群发");
            }else if(account.getMassSendType()==2){
                quotaText.setText("你本月还能群发");
            }
        }

        // The send button starts hidden, with the tip text shown in its place.
        sendButton.setVisibility(View.GONE);
        sendTip.setVisibility(View.VISIBLE);

        // These are the four views whose ids onClick handles.
        backLayout.setOnClickListener(this);
        imageMessageView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        historyText.setOnClickListener(this);

        progressDialog = new LoadingDialog(this,"正在发送...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_view:
            finish();
            break;
        case R.id.seting_list_gray:
            InputUtils.hideSoftInput(GroupNewsActivity.this, sendButton);

            // With protection on, sending waits for the protection check; otherwise the message
            // goes out with the current verifyCode.
            if (protectEnabled==true) {
                checkQuota();
            }else{
                sendNews();
            }
            break;

        case R.id.generatecode_code:
            ActivityNavigator.start(this, HistoryRecordActivity.class, "GropNews");
            break;

        case R.id.successful_message:
            ActivityNavigator.startWithMap(this, GroupImageMessageActivity.class, strategyStatus);
            break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 100:
            // Only request code 100 with result code 200 and a non-null intent is acted on; its
            // "code" extra becomes verifyCode before the send is retried.
            if(resultCode==200&&data!=null){
                verifyCode = data.getStringExtra("code");
                sendNews();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /** 开启保护时先请求验证 */
    private void checkQuota() {
        WechatRequest.checkProtection(new QuotaSuccessListener(this),
                new QuotaErrorListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = messageInput.getText();
        int len = editable.length();

        // Text over 600 characters is cut back to its first 600. Calling setText here fires this
        // watcher again, but the new length is exactly 600, so the branch does not repeat.
        // Example: a paste that brings the text to 605 with the cursor at 605 leaves 600
        // characters and moves the cursor to 600; a cursor at 300 stays at 300 while the last 5
        // characters are dropped.
        if (len > 600) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0,600);
            messageInput.setText(newStr);
            editable = messageInput.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if(selEndIndex > newLen)
            {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

            ToastUtil.show("输入的文字不能超过600...", this);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /** 发送消息 */
    private void sendNews() {
        if (account != null && messageInput !=null) {
            String message = messageInput.getText().toString();
            if (canSend == true) {

                if (message == null || message.equals("")) {
                    Toast.makeText(GroupNewsActivity.this, "群发消息不能为空哦！", Toast.LENGTH_LONG)
                    .show();
                    return;
                }
                // The dialog is shown before the request starts; dismissProgress closes it.
                if (progressDialog != null) {
                    progressDialog.show();
                }
                WechatRequest.sendMassMessage(new SendSuccessListener(this),
                        new SendErrorListener(this),
                        account, message, verifyCode);
            }
        }
    }

    /** 解析保护策略状态 */
    @Override
    public void onResult(Object outcome) {
        // Concatenating with "" turns a null outcome into the string "null" instead of throwing.
        String json = JsonUtil.extractJson("" + outcome);
        strategyStatus = JsonUtil.getMap(json, "strategy_status");
        if(strategyStatus != null && !strategyStatus.isEmpty()){
            wxAlias = (String) strategyStatus.get("wx_alias");
            // The alias is copied under the "bdwinxin" key, so the map passed to
            // GroupImageMessageActivity carries it.
            strategyStatus.put("bdwinxin", wxAlias);
            // Only the string "0" turns protection off; any other value, including a missing one,
            // turns it on. If the map is null or empty, protectEnabled keeps its previous value.
            if("0".equals(strategyStatus.get("protect_status"))){
                protectEnabled = false;
            }else{
                protectEnabled = true;
            }
        }
    }

    private void loadData() {
        LoadThread loadThread = new LoadThread(
                GroupNewsActivity.this);
        loadThread.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wmh_tab_four_message_style);
        account = AccountManager.getCurrentAccount();
        // Without a current account the layout is shown, but no views are wired and nothing is
        // loaded.
        if(account != null){
            wxAlias = account.getAlias();
            // The address embeds the account token, so it is built only after an account is
            // confirmed.
            massSendUrl = "https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token="+ account.getToken() +"&lang=zh_CN";
            initViews();
            loadData();
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so it can be called more
     * than once.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
};
