/*
 * Sends one text message to each newly followed fan, with a daily cap of two sends tracked in the
 * "groupAddNews" preferences. initData sets the layout, loads the stored count and last send time,
 * and resets the count once a day has passed. initView then uses that count to show either the
 * send button or a notice that the quota is used up. A send tap hides the keyboard, and
 * sendToFollowers issues one sendMessage request per follower returned by
 * FollowerDao.getNewFollowers().
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.ui.ToastUtil;
import com.jaldevik.weixinmh.db.dao.FollowerDao;
import com.jaldevik.weixinmh.entity.Account;
import com.jaldevik.weixinmh.entity.Follower;
import com.jaldevik.weixinmh.request.WechatRequest;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.InputUtils;
import com.jaldevik.weixinmh.utils.TimeUtils;

import java.util.List;

public class GroupNewsAddActivity extends BaseWMHActivity implements TextWatcher,View.OnClickListener{

    private TextView tipText,sendButton,sendLimitText;
    private EditText messageInput;
    private LinearLayout bottomBar;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView titleText;
    private Account account;
    /**
     * currentTime comes from System.currentTimeMillis; lastSendTime is loaded from the "replytime"
     * preference and is 0 when that entry is absent.
     */
    private long lastSendTime = 0,currentTime = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * sentToday holds the day's send count from preferences; sentCount is reset to 0 at the start
     * of each send.
     */
    int sentToday = 0,sentCount = 0;
    List followers;

    @Override
    protected void initView() {
        backLayout = (LinearLayout) findViewById(R.id.back_view);
        titleText = (TextView) findViewById(R.id.tv_notice);
        backIcon = (ImageView) findViewById(R.id.backions);

        backIcon.setVisibility(View.VISIBLE);
        titleText.setText("给新增粉丝群发");

        bottomBar = (LinearLayout) findViewById(R.id.style_image);
        bottomBar.setVisibility(View.GONE);
        tipText = (TextView) findViewById(R.id.function_list);
        tipText.setVisibility(View.VISIBLE);
        messageInput = (EditText) findViewById(R.id.function_name);
        messageInput.addTextChangedListener(this);
        // The shared layout's history entry is hidden on this screen.
        findViewById(R.id.generatecode_code).setVisibility(View.GONE);
        sendButton = (TextView) findViewById(R.id.seting_list_gray);
        sendLimitText = (TextView) findViewById(R.id.recording_time_text);

        // The cap check reads sentToday, so it must already be loaded by initData. At 2 or more
        // the send button is hidden and the notice is shown in red; otherwise the button shows
        // with a white audience hint.
        if(sentToday >= 2){
            tipText.setTextColor(Color.parseColor("#ff0000"));
            tipText.setText("今日发送额度（2条）已用完，明日再试");
            sendButton.setVisibility(View.GONE);
            sendLimitText.setVisibility(View.VISIBLE);
        }else{
            tipText.setTextColor(Color.parseColor("#ffffff"));
            tipText.setText("群发对象:48小时内有互动的粉丝(含新关注粉丝)");
            sendButton.setVisibility(View.VISIBLE);
            sendLimitText.setVisibility(View.GONE);
        }

        backLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.wmh_tab_four_message_style);
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to the app.
        prefs = getSharedPreferences("groupAddNews",0);
        currentTime = System.currentTimeMillis();
        sentToday = prefs.getInt("number", 0);
        lastSendTime = prefs.getLong("replytime", 0l);
        // When TimeUtils.daysBetween reports one day or more since the last stored send, the count
        // is treated as 0 for this session; the stored value itself is not changed here.
        if (TimeUtils.daysBetween(lastSendTime, currentTime) >= 1) {
            //距上次发送已满一天，当日发送计数清零
            sentToday = 0;
        }
        account = AccountManager.getCurrentAccount();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_view:
            finish();
            break;
        case R.id.seting_list_gray:
            InputUtils.hideSoftInput(GroupNewsAddActivity.this, sendButton);
            sendToFollowers();
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = messageInput.getText();
        int len = editable.length();

        // This is the same 600-character cut as in GroupNewsActivity: setText re-enters this
        // watcher at exactly 600, which stops the recursion, and a cursor beyond the new end is
        // clamped to 600.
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
    /**
     * 发送群发消息toFollower
     */
    private void sendToFollowers(){
        String message = messageInput.getText().toString();
        // Only an exactly empty message is rejected. The number of requests follows the list size:
        // three new followers mean three separate sendMessage calls, each with its own
        // SendFollowerListener.
        if(!message.equals("")){
            sentCount = 0;
            followers = FollowerDao.getNewFollowers();
            // A null or empty follower list produces a toast and no requests.
            if(followers != null && followers.size() > 0){

                for(int i=0;i<followers.size();i++){
                    WechatRequest.sendMessage(new SendFollowerListener(this), account, message, ((Follower)followers.get(i)).getId());
                }
            }else{
                Toast.makeText(GroupNewsAddActivity.this, "暂时没有新关注粉丝", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(GroupNewsAddActivity.this, "群发消息不能为空哦！", Toast.LENGTH_LONG).show();
        }
    }

}
