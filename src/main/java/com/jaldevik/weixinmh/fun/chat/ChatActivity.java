/*
 * Shows one conversation with the contact whose fakeid comes in the launching intent, and sends
 * typed replies to it. initViews wires the views, asks ChatHistoryLoader for the first page
 * through the shared ChatHandler, and, when the network is up, starts ReplyMessageService for the
 * same fakeid. Updates come back through ChatReceiver, registered in onResume and unregistered in
 * onPause. A quick-reply panel lists the account's saved phrases, seeding five defaults from
 * resources when none are stored. The send button has two states: with empty input it hides the
 * keyboard, and with text it adds a local message and sends a ReplyRequest.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.activity.MaterialActivity;
import com.jaldevik.weixinmh.activity.SaveSpeedyMessageActivity;
import com.jaldevik.weixinmh.adapter.ChatMessageAdapter;
import com.jaldevik.weixinmh.adapter.SpeedyMessageAdapter;
import com.jaldevik.weixinmh.common.activity.ActivityNavigator;
import com.jaldevik.weixinmh.db.chat.ChatMessageStore;
import com.jaldevik.weixinmh.db.speedy.SpeedyMessageDao;
import com.jaldevik.weixinmh.dialog.LoadingDialog;
import com.jaldevik.weixinmh.fun.messagetool.MessageRelativeLayout;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.model.ChatMessage;
import com.jaldevik.weixinmh.record.ReplyRecord;
import com.jaldevik.weixinmh.request.ReplyRequest;
import com.jaldevik.weixinmh.service.ReplyMessageService;
import com.jaldevik.weixinmh.task.chat.ChatHistoryLoader;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.NetUtil;
import com.jaldevik.weixinmh.utils.pulllistview.MMPullDownView;
import com.jaldevik.weixinmh.utils.pulllistview.PullDownListener;
import com.jaldevik.weixinmh.utils.pulllistview.PullDownRefreshListener;
import com.jaldevik.weixinmh.utils.pulllistview.PullDownScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChatActivity
 * @Description: 聊天详细信息
 * 
 */
public class ChatActivity extends BaseWMHActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, View.OnFocusChangeListener, View.OnTouchListener, TextWatcher {

	/**
	 * 默认 第一页数据
	 */
	int pageIndex = 1;
	/**
	 * 消息页面
	 */
	MessageRelativeLayout messageLayout;
	/**
	 * 聊天消息
	 */
	List<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * 聊天消息适配器
	 */
	ChatMessageAdapter chatAdapter = null;
	/**
	 * Backed by messages, with a header view, so getCount() is one more than the number of
	 * messages.
	 */
	ListView chatListView;
	/**
	 * Cancelled when the reply service starts and again in onPause; the shown code never assigns
	 * it.
	 */
	Timer replyTimer;
	View headerView;

	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 输入框
	 */
	private EditText inputEditText;
	/**
	 * 输入框文本内容
	 */
	private String inputText = "";
	/**
	 * 常用语/快速回复 界面
	 */
	RelativeLayout speedyLayout;
	/**
	 * 常用语列表
	 */
	ListView speedyListView;
	/**
	 * 快速语 ListView适配器
	 */
	SpeedyMessageAdapter speedyAdapter;
	/**
	 * Static, so one list is shared by every instance. loadSpeedyMessages replaces it with the
	 * list from SpeedyMessageDao, and the adapter holds that reference. When the account has no
	 * fakeid it keeps whatever value it had before.
	 */
	public static ArrayList<String> speedyMessages;
	boolean loadPending = false;
	/**
	 * 发送按钮
	 */
	private Button sendButton;
	/**
	 * 素材按钮
	 */
	private ImageView materialButton;
	/**
	 * 聊天的fakeid
	 */
	String fakeId;
	/**
	 * 标题栏
	 */
	private TextView titleView;
	/**
	 * 返回区域，单击后关闭页面
	 */
	private LinearLayout bottomBar;
	/**
	 * 下拉刷新控件
	 */
	MMPullDownView pullDownView;
	/**
	 * 对话 输入框是空： true 否则：false
	 */
	private boolean inputEmpty = true;
	/**
	 * 账号对象
	 */
	Account account;
	/**
	 * 获取消息 进度提示对话框
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 加载数据显示控件
	 */
	ProgressBar loadingBar;

	/**
	 * 
	 * @Description: 后台数据，进行更新后 的 handler 动作
	 * 
	 * 
	 */
	Handler handler = new ChatHandler(this);

	/**
	 * 
	 * @Description: 启动后台查询消息回复的服务
	 * @return void
	 */
	final void startReplyService() {
		// The service gets the conversation's fakeid under "tofakeid", the same key the material
		// button passes to MaterialActivity.
		Intent replyI = new Intent(ChatActivity.this, ReplyMessageService.class);
		replyI.putExtra("tofakeid", fakeId);
		startService(replyI);
		if (null != replyTimer) {
			replyTimer.cancel();
		}

	}

	/**
	 * 
	 * @Description: 后台数据，进行更新后的 界面更新监听
	 * 
	 * 
	 */
	private ChatReceiver replyReceiver;

	/**
	 * The activity is its own scroll listener, so onScroll and onScrollStateChanged decide when
	 * the pull-down view may load older messages.
	 */
	private void initScrollListener() {
		chatListView.setOnScrollListener(this);
	}

	/**
	 * 
	 * @Description: 初始化快速回复标签
	 * @return void
	 */
	private void initSpeedyList() {
		// Must run before the adapter is built, because the adapter is given the list reference
		// that this call replaces.
		loadSpeedyMessages();// 载入数据

		speedyAdapter = new SpeedyMessageAdapter(this, speedyMessages);
		speedyListView.setAdapter(speedyAdapter);
		// Needs the adapter set first; setListViewHeight returns without change when the adapter
		// is null.
		setListViewHeight(speedyListView); // 设置ListView的高度
		speedyListView.setOnItemClickListener(new SpeedyItemClickListener(this));
	}

	/**
	 * 
	 * @Description: 载入常用语，没有时存入默认常用语
	 * @return void
	 * 
	 */

	private void loadSpeedyMessages() {
		// Without an account fakeid nothing is queried and no defaults are stored.
		if (account == null || account.getFakeId() == null
				|| account.getFakeId().equals("")) {
			return;
		}
		speedyMessages = SpeedyMessageDao.query(account
				.getFakeId());

		// When nothing is stored yet, the five resource strings become the list and are saved, so
		// later queries return them.
		if (speedyMessages.size() == 0) {
			String default_speedy_content1 = getResources().getString(
					R.string.activity_chat_default_speedychat_content_1);
			String default_speedy_content2 = getResources().getString(
					R.string.activity_chat_default_speedychat_content_2);
			String default_speedy_content3 = getResources().getString(
					R.string.activity_chat_default_speedychat_content_3);
			String default_speedy_content4 = getResources().getString(
					R.string.activity_chat_default_speedychat_content_4);
			String default_speedy_content5 = getResources().getString(
					R.string.activity_chat_default_speedychat_content_5);
			speedyMessages.add(default_speedy_content1);
			speedyMessages.add(default_speedy_content2);
			speedyMessages.add(default_speedy_content3);
			speedyMessages.add(default_speedy_content4);
			speedyMessages.add(default_speedy_content5);

			// The record stores the phrases as the string form of a JSON array under "content",
			// the key as fakeid plus "speedyMessage", and "cnt" as whole seconds, for example
			// 12345678 ms giving "12345".
			JSONArray sa = new JSONArray();
			// 存入本地
			for (int i = 0; i < speedyMessages.size(); ++i) {
				sa.put(speedyMessages.get(i));
			}
			JSONObject speedyRecord = new JSONObject();
			try {
				speedyRecord.put("fakeid", account.getFakeId());
				speedyRecord.put("content", sa.toString());
				speedyRecord.put("key", account.getFakeId() + "speedyMessage");
				speedyRecord.put("cnt", "" + System.currentTimeMillis() / 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SpeedyMessageDao.save(speedyRecord);
		}
	}

	/**
	 * 
	 * @Description: 在后台线程中加载聊天数据
	 * @return void
	 */
	final void loadChatData() {
		// Each call starts a new plain thread, so calls are not queued against each other.
		new Thread(new LoadChatTask(this)).start();
	}

	/**
	 * All three pull-down listeners hold this activity, and initViews attaches them to
	 * pullDownView.
	 */
	private PullDownListener pullDownListener = new ChatPullDownListener(this);
	private PullDownScrollListener pullDownScrollListener = new ChatPullDownScrollListener(this);
	private PullDownRefreshListener pullDownRefreshListener = new ChatPullDownRefreshListener(this);

	@Override
	protected void initViews() {
		messageLayout = (MessageRelativeLayout) findViewById(R.id.activity_chat_content);
		messageLayout.setHandler(handler);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_message);
		titleView = (TextView) findViewById(R.id.title_bar);
		backButton = (ImageView) findViewById(R.id.left_btn);
		backButton.setVisibility(View.VISIBLE);
		speedyLayout = (RelativeLayout) findViewById(R.id.chat_speedy_layout);
		speedyLayout.setOnClickListener(this);
		speedyListView = (ListView) findViewById(R.id.activity_chat_speedy_listview);

		// Reads "nName" for the title and adapter, "fakeid" for the contact, and "newfans_label",
		// which getInt turns into 0 when it is missing.
		Bundle bundle = getIntent().getExtras();
		String nickname = bundle.getString("nName");
		fakeId = bundle.getString("fakeid");
		int label = bundle.getInt("newfans_label");

		loadingBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		sendButton = (Button) findViewById(R.id.activity_chat_sendButton);
		// Starts in the empty-input look, matching inputEmpty's initial value of true.
		sendButton
				.setBackgroundResource(R.drawable.activity_chat_send_button_bg_no);
		sendButton.setText("");

		sendButton.setOnClickListener(this);
		inputEditText = (EditText) findViewById(R.id.activity_chat_inputEditText);
		inputEditText.setOnFocusChangeListener(this);
		inputEditText.addTextChangedListener(this);
		inputEditText.setOnTouchListener(this);
		materialButton = (ImageView) findViewById(R.id.activity_chat_material_button);
		titleView.setText(nickname);
		bottomBar.setOnClickListener(this);

		materialButton.setOnClickListener(this);
		chatListView = (ListView) findViewById(R.id.activity_chat_listview);
		headerView = getLayoutInflater().inflate(R.layout.wx_record_item_header,
				null);
		// The header is added before setAdapter, an order older platform versions require for
		// header views.
		chatListView.addHeaderView(headerView);
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatAdapter = new ChatMessageAdapter(this, messages, fakeId, nickname,
				label);
		chatListView.setAdapter(chatAdapter);
		// The transcript mode ends as NORMAL, which scrolls to the bottom on data changes only
		// when the last row is already visible.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		chatListView.setKeepScreenOn(true);
		// Posted so the scroll runs after the list has been laid out.
		chatListView.post(new ScrollChatListTask(this));

		registerForContextMenu(chatListView);
		pullDownView = (MMPullDownView) findViewById(R.id.pull_to_refresh_list);
		pullDownView.setPullEnabled(true);
		pullDownView.setTopLoadEnabled(false);
		pullDownView.setBottomLoadEnabled(false);
		pullDownView.setPullDownListener(pullDownListener);
		pullDownView.setRefreshListener(pullDownRefreshListener);
		pullDownView.setScrollListener(pullDownScrollListener);

		// Requests page 1 of the stored history; results are delivered through handler.
		ChatHistoryLoader.load(this, pageIndex, handler, fakeId);

		// Offline, only the history load runs: no loading bar and no reply service.
		if (NetUtil.isConnected(this)) {
			loadingBar.setVisibility(android.view.View.VISIBLE);
			// 启动Service
			startReplyService();
		}
		initScrollListener();
		initSpeedyList();
	}

	/**
	 * Sizes the list from its first row, for example 40 px rows and 2 px dividers give 40*3 + 20 +
	 * 2*3 = 146 px, three and a half rows tall.
	 */
	public void setListViewHeight(ListView listView) {
		// 首项获取每行子项的高度
		ListAdapter la = listView.getAdapter();
		if (null == la) {
			return;
		}
		int h = listView.getDividerHeight();
		View listItem = la.getView(0, null, listView);
		listItem.measure(listItem.getHeight(), listItem.getWidth());
		int tH = listItem.getMeasuredHeight();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// 三行半子项的高度再加上三条分割线的高度
		lp.height = tH * 3 + tH / 2 + h * 3;
		listView.setLayoutParams(lp);
	}

	/**
	 * 
	 * @Description: 根据输入框是否为空设置发送按钮的状态
	 * @return void
	 */
	public void setSendButtonState(boolean inputEmp) {
		// The empty state also reopens the tool panel through messageLayout. The text state shows
		// the "发送" label on the active background.
		if (inputEmp) {
			messageLayout.showToolPanel();
			inputEmpty = inputEmp;
			sendButton
					.setBackgroundResource(R.drawable.activity_chat_send_button_bg_no);
			sendButton.setText("");

		} else {
			inputEmpty = inputEmp;
			sendButton
					.setBackgroundResource(R.drawable.activity_chat_send_button_bg);
			sendButton.setText("发送");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String newSendString = s.toString();
		// Any character counts as input, so text made only of spaces still enables sending.
		if (newSendString == null || newSendString.length() <= 0) {
			setSendButtonState(true);
		} else {
			setSendButtonState(false);
		}
	}

	@Override
	protected void setupContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		account = AccountManager.getAccount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 
	 * @Description: 隐藏键盘
	 * @return void
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_chat_sendButton:

			// With empty input the button sends no message; it hides the keyboard and posts what=2
			// to ChatHandler 300 ms later.
			if (inputEmpty) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
				handler.sendEmptyMessageDelayed(2, 300);
			} else {
				if (inputEditText == null) {
					return;
				}
				inputText = inputEditText.getText().toString();
				sendMessage(inputText);
			}
			break;
		case R.id.activity_chat_material_button:
			Intent intent = new Intent();
			intent.setClass(this, MaterialActivity.class);
			intent.putExtra("tofakeid", fakeId);
			startActivity(intent);
			break;
		// The bottom bar closes the screen.
		case R.id.bottom_message:
			finish();
			break;
		case R.id.chat_speedy_layout:
			// 前往保存常用语页面
			ActivityNavigator.start(this, SaveSpeedyMessageActivity.class);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (replyReceiver != null) {
			this.unregisterReceiver(replyReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Rejects empty text and anything longer than 140 UTF-16 units: 140 characters pass, 141 show
	 * a toast. The message is dated in whole seconds, inserted at index 0, and shown before the
	 * request is sent.
	 */
	private void sendMessage(String text) {
		if (text == null || text.equals("")) {
			Toast.makeText(this, "回复内容不为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (text.length() > 140) {
			Toast.makeText(this, "字数超过限制", Toast.LENGTH_LONG).show();
			return;
		}
		ChatMessage message = new ChatMessage();
		message.setFakeId(account.getFakeId());
		message.setDateTime("" + System.currentTimeMillis() / 1000);

		if (text != null && !text.equals("")) {
			message.setContent(text);
		}
		messages.add(0, message);
		chatAdapter.notifyDataSetChanged();

		// 回复消息
		ReplyRequest.send(new ReplyCallback(
				this), account, text, fakeId);

		// Clearing the box fires afterTextChanged, which puts the button back in its empty state
		// and reopens the tool panel.
		inputEditText.setText("");
		// Marked right after the request is queued, without waiting for ReplyCallback.
		ReplyRecord.mark(fakeId);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs on both gaining and losing focus. Gaining focus hides the quick replies and the
		// keyboard, and the tool panel is hidden in every case.
		if (hasFocus) {
			speedyListView.setVisibility(View.GONE);
			speedyLayout.setVisibility(View.GONE);
			hideKeyboard();
		}
		messageLayout.hideToolPanel();
		// The branch above has already hidden the list on gaining focus, so this check can only
		// match when focus is lost.
		if (speedyListView.getVisibility() == View.VISIBLE) {
			speedyListView.setVisibility(View.GONE);
			speedyLayout.setVisibility(View.GONE);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first dismisses an open loading dialog, then closes the quick-reply panel;
			// either case consumes the key. Otherwise super handles it.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				return true;
			} else if (speedyListView.getVisibility() == View.VISIBLE) {
				// 隐藏快速回复标签列表
				speedyListView.setVisibility(View.GONE);
				speedyLayout.setVisibility(View.GONE);
				hideKeyboard();
				return true;
			}
			break;
		// Enter is never consumed: after hiding the panel or the keyboard it still reaches
		// super.onKeyDown.
		case KeyEvent.KEYCODE_ENTER:
			// 隐藏快速回复标签列表
			if (speedyListView.getVisibility() == View.VISIBLE) {
				speedyListView.setVisibility(View.GONE);
				speedyLayout.setVisibility(View.GONE);
				hideKeyboard();
			} else {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
				handler.sendEmptyMessageDelayed(2, 300);
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume: the receiver is unregistered and cleared here so onResume creates a
		// fresh one.
		if (replyTimer != null) {
			replyTimer.cancel();
		}
		if (replyReceiver != null) {
			this.unregisterReceiver(replyReceiver);
			replyReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		// The receiver is created and registered on each resume. It is unregistered in onPause.
		if (replyReceiver == null) {
			replyReceiver = new ChatReceiver(this);
		}

		// Refreshes the quick-reply list so changes to the shared static list show on return.
		speedyAdapter.notifyDataSetChanged();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach ChatReceiver.
		filter.addAction("com.jaldevik.weixinmh.activity.broadcast");
		registerReceiver(replyReceiver, filter);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Compares the list's row count, header included, with the messages stored for this
		// fakeid. Top loading turns on only when the list has more rows, for example 21 rows
		// against 20 stored. The query runs on every scroll callback.
		List<ChatMessage> customers = ChatMessageStore
				.queryMessages(fakeId);
		if (null != pullDownView) {
			if (chatListView.getCount() <= customers.size()) {
				pullDownView.setTopLoadEnabled(false);
			} else {
				pullDownView.setTopLoadEnabled(true);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// On coming to rest, a first child flush with the top tells the pull-down view it has
		// reached the top.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			View firstVisibleItemView = chatListView.getChildAt(chatListView
					.getFirstVisiblePosition());
			if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
				pullDownView.onReachTop();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the input box closes an open quick-reply panel and the keyboard. Returning
		// false lets the EditText still handle the touch.
		if (speedyListView.getVisibility() == View.VISIBLE) {
			speedyListView.setVisibility(View.GONE);
			speedyLayout.setVisibility(View.GONE);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
		return false;
	}
}
