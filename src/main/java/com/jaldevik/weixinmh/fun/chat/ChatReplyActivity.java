/*
 * Runs the reply screen for a single conversation, in one of two modes chosen by
 * MainActivity.isAuthorizeLogin. In authorized mode it pages AChatBean records from the server by
 * chatID and shows them in AMessageInfoAdapter, and sendMsg sends text. In the other mode it reads
 * MessageBean rows from MessageDB through Chats, refreshes them by starting ReplyMessageService
 * and waiting for its broadcast, and sendMessage sends text through WeChatLoader. A Timer running
 * ChatTimeTask keeps polling: authorized mode re-requests page 1, and the other mode restarts the
 * service. onPause cancels the timer and onResume replaces it. Quick replies, images, voice and
 * runtime permissions all feed into the same send and refresh path.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AChatBean;
import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.bean.WXUploadResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.CameraUtil;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.ImageUtils;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.XPermissionUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.common.view.InputVoiceView;
import com.jaldevik.weixinmh.common.viewtool.pulllistview.MMPullDownView;
import com.jaldevik.weixinmh.common.viewtool.pulllistview.OnListViewBottomListener;
import com.jaldevik.weixinmh.common.viewtool.pulllistview.OnListViewTopListener;
import com.jaldevik.weixinmh.common.viewtool.pulllistview.OnRefreshAdapterDataListener;
import com.jaldevik.weixinmh.db.loginhistory.ChatRelyDataHelper;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.imagematerial.IMaterialEditResultData;
import com.jaldevik.weixinmh.fun.manage.IdentityLimitActivity;
import com.jaldevik.weixinmh.fun.messagetool.MessageRelativeLayout;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;
import com.jaldevik.weixinmh.fun.zoom.FileUtils;
import com.jaldevik.weixinmh.service.ReplyMessageService;
import com.jaldevik.weixinmh.web.logicdata.AcquisitionDataLogic;
import com.jaldevik.weixinmh.web.message.Chats;
import com.jaldevik.weixinmh.web.message.Messages;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the listener for clicks, text changes, focus, scrolling, touch,
 * the input-mode checkbox, image-material results and voice events, so passing this in initViews
 * routes those events to the methods below.
 */
@SuppressLint({ "NewApi", "InflateParams", "ClickableViewAccessibility" })
public class ChatReplyActivity extends BaseWMHActivity implements
		OnClickListener, TextWatcher, OnFocusChangeListener, OnScrollListener,
		OnTouchListener, OnCheckedChangeListener, IMaterialEditResultData,InputVoiceView.OnTouchStatusListener, VoiceLogic.OnVoiceListener {
	// ActivityReceiver ignores any intent whose action is not this one; onResume registers for it
	// only in the non-authorized mode.
	public static final String WEIXINHELPER_MESSAGE = "com.jaldevik.weixinmh.activity.broadcast";
	// onActivityResult checks this request code for a result whose thumbnail bitmap arrives in the
	// "data" extra.
	public static final int TAKE_PICTURE = 0x001;
	/**
	 * 对话标题，返回文字
	 */
	private TextView tv_title_content, tv_title_lltext;
	// Shown and hidden together with bottomItme; the focus, touch, key and handler paths all hide
	// both when this list is visible.
	private ListView speedyMessgeLV;
	/**
	 * 标题头View
	 */
	private LinearLayout ll_title_head;
	/**
	 * 回复发送按钮
	 */
	private Button btn_Send;
	/**
	 * 打开快速回复编辑界面
	 */
	private RelativeLayout bottomItme;

	// Checked means voice input: onCheckedChanged swaps the text field for inputVoiceView.
	private CheckBox cbInputMode;
	// Wraps tom_listview; its refresh callback loads older records, and its top and bottom
	// callbacks tell it where the list is scrolled.
	private MMPullDownView mmPullDownView;
	// Header at adapter position 0; its height is added to the offset when older rows are inserted
	// so the view stays in place.
	private View listViewHeadView;
	/**
	 * 对话MessageListView
	 */
	private ListView tom_listview;
	// Each map holds a quick-reply text under "content"; it is loaded from ChatRelyDataHelper or,
	// when that is empty, from ChatLogic.getBottomData.
	private List<Map<String, String>> speedyMessgeList;
	/**
	 * 公众号对话回复
	 */
	private EditText et_Tomessage;
	/**
	 * 左上角返回图标
	 */
	private ImageView iv_title_back;
	/**
	 * 当前登录用户
	 */
	private UserBean nowBean;
	/**
	 *标题左上角刷新进度条
	 */
	private ProgressBar pb_title_progressbar;
	/**
	 * 回复发送消息数据
	 */
	private String Replycontent = "";// 发送消息
	/**
	 * 对话对象的fakeid
	 */
	private String tofakeid;
	/**
	 * 公众号操作，更多菜单(选择图片拍照，更多操作)
	 */
	private View llMoreContent;
	// Backing list for adapter in the non-authorized mode; sendMessage inserts a new outgoing
	// message at index 0.
	private List<MessageBean> chats = new ArrayList<MessageBean>();
	// Created only in the non-authorized mode and stays null otherwise, so code that uses it first
	// checks the mode.
	private MessageInfoAdapter adapter = null;
	// Built once in setListViewData; later calls only swap its list.
	private SpeedyMessageAdapter speedyMessageAdapter;

	/**
	 * 接收消息刷新结果的广播
	 */
	private ActivityReceiver activityReceiver;
	/**
	 * 公众号对话实体类
	 */
	private Chats chat;
	/**
	 * 聊天回复FaceView
	 */
	private View btnFace;
	private  MessageRelativeLayout messageRelativeLayout;
	// Next page to request. Non-authorized: starts at 1 and refreshData increments it before
	// reading the database. Authorized: loadAmessage sets it to 2 after the first load and adds 1
	// for each non-empty older page.
	private int page = 1;
	// True while the input is empty, so btn_Send toggles the "more" panel; false once text exists,
	// so the same button sends.
	private boolean isSend = true;
	private String nName, fansHead, chatID;
	private ChatMediaLogic chatMediaLogic;
	private List<AChatBean> firstData;
	private AMessageInfoAdapter aMessageInfoAdapter;
	// Set at the end of initViews; the first server response starts the repeating poll timer and
	// clears it, so the timer is started only once this way.
	private boolean isFirst;
	/**
	 *定时获取获取新消息
	 */
	private Timer chatTimer;
	private Bitmap bitmap;
	private String chooseImageUrl;
	private DialogTools dialogTools;
	private String imgPath;
	// Makes sure a "system error" reply starts the background auto-login at most once for this
	// activity.
	private boolean isFirstSystem = false;
	private ImageView ivVoice;

	// 录音
	private VoiceLogic voiceLogic;
	private ChatVoiceLogic chatVoiceLogic;
	private InputVoiceView inputVoiceView;
	// Handles messages posted to mMyHandler. 1 carries a MessageBean list in msg.obj to append. 3
	// closes the quick-reply panel and keyboard and scrolls to the end. 2 hides the face view and
	// opens the quick-reply panel. 1022 re-requests page 1 as a refresh (action 2).
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		case 1:
			pb_title_progressbar.setVisibility(View.GONE);
			// 公众号消息列表第一次进来显示
			List<MessageBean> messageBeans = (List<MessageBean>) msg.obj;
			// Empty or null lists are ignored, so a read that finds nothing leaves the shown rows
			// untouched.
			if (messageBeans != null && messageBeans.size() > 0&&
					chats != null) {
				chats.addAll(messageBeans);
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (speedyMessgeLV.getVisibility() == View.VISIBLE) {
				speedyMessgeLV.setVisibility(View.GONE);  
				bottomItme.setVisibility(View.GONE);
			}
			InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			systemService.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The mode check matters because adapter exists only in the non-authorized mode.
			if (tom_listview != null && !MainActivity.isAuthorizeLogin)
				if (adapter.getCount() > 0) {
					// The last index is getCount()-1; for example 12 items selects position 11.
					tom_listview.setSelection(adapter.getCount()-1);
					adapter.notifyDataSetChanged();
				}
			break;
		case 2:
			messageRelativeLayout.hideFaceView();
			speedyMessgeLV.setVisibility(View.VISIBLE);
			bottomItme.setVisibility(View.VISIBLE);
			break;
		case 1022:
			// Passing page 1 explicitly leaves the page field alone, so a poll does not disturb
			// the paging used for older history.
			getChatDetail(1,2);
			break;
		default:
			break;
		}
	}

	// Closes the soft keyboard for whichever view currently has focus.
	public void hideKey()
	{
		InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		systemService.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}


	// Builds the "not verified" dialog only on first use and shows the same instance on every
	// later call; both of its buttons use dialogClick.
	private void showDialog() {

		if (dialogTools == null) {
			dialogTools = new DialogTools(thisActivity, R.style.dialog, new IDialog() {

				@Override
				public void resultDialogView(View parent) {
						TextView tv_dialog_content = (TextView) parent
								.findViewById(R.id.tv_dialog_content);
						tv_dialog_content.setText("公众号未认证不能发送消息！");
						TextView tv_dialog_layout_left = (TextView) parent
								.findViewById(R.id.tv_dialog_layout_left);
						tv_dialog_layout_left.setOnClickListener(dialogClick);
						TextView tv_dialog_layout_right = (TextView) parent
								.findViewById(R.id.tv_dialog_layout_right);
						tv_dialog_layout_right.setText("去认证");
						tv_dialog_layout_right.setOnClickListener(dialogClick);
				}
				
			}, R.layout.dialog_double_btn_layout);
		}
		dialogTools.show();
	}

	// Each button dismisses the dialog first; only the right button then opens
	// IdentityLimitActivity.
	OnClickListener dialogClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogTools.dismiss();

			switch (v.getId()) {
			case R.id.tv_dialog_layout_left:
				break;
			case R.id.tv_dialog_layout_right:
				StartIntent.getStartIntet().setIntent(thisActivity,
						IdentityLimitActivity.class);
				break;
			default:
				break;
			}
		}
	};

	// Authorized mode reads fansName, chatID and fansHead from the intent and issues the first
	// history request straight away. The other mode only creates chat, which must exist before
	// initViews calls chat.getChatsFromDB.
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		setContentView(R.layout.message_list_tom);
		nowBean = GetUserUtil.getUser();
		if (MainActivity.isAuthorizeLogin)
		{
			nName = getIntent().getStringExtra("fansName");
			chatID = getIntent().getStringExtra("chatID");
			fansHead = getIntent().getStringExtra("fansHead");
			getChatDetail();
		}
		else
			chat = new Chats();
	}

	// Called when the user pulls down for older history. Authorized mode requests the current page
	// with action 0, and loadAmessage appends the result. The other mode increments page and reads
	// 10 rows. For example, the first pull reads page 2, and ten rows set the selection to 11: the
	// new row count plus 1 for the header.
	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {

		@Override
		public void refreshData() {
			if (MainActivity.isAuthorizeLogin)
				getChatDetail();
			else
			{
				page ++;
				List<MessageBean> messageBeans = MessageDB.getMessageList(tofakeid, page, 10);
				if (messageBeans != null && messageBeans.size() > 0)
				{
					chats.addAll(messageBeans);
					adapter.notifyDataSetChanged();
					tom_listview.setSelectionFromTop(messageBeans.size()+1, listViewHeadView
							.getHeight() + mmPullDownView.getTopViewHeight());
				}else
					tom_listview.setSelectionFromTop(1, mmPullDownView.getTopViewHeight());
			}
		}
	};

	// Reports the list as at the bottom when it is missing or has no children. Otherwise the last
	// child's bottom edge must fit inside the list and the last visible position must be the
	// adapter's last item.
	private OnListViewBottomListener mOnListViewBottomListener = new OnListViewBottomListener() {

		@Override
		public boolean getIsListViewToBottom() {
			if (tom_listview == null)
				return true;
			View lastChild = tom_listview.getChildAt(tom_listview.getChildCount() - 1);
			if (lastChild == null)
				return true;
			return lastChild.getBottom() <= tom_listview.getHeight()
					&& tom_listview.getLastVisiblePosition() == tom_listview.getAdapter().getCount() - 1;
		}
	};

	// Called by the pull-down view to ask whether the list is at its top. Before answering it
	// closes the keyboard, the quick-reply panel and the message tool views, so starting a pull
	// also clears the input area. It answers false while the activity is finishing.
	private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {

		@Override
		public boolean getIsListViewToTop() {
			if (isFinishing())
				return false;
			if (isKeyOpen())
				HideSoftInputUtil.hideSoftInput(thisActivity, et_Tomessage);
			if (speedyMessgeLV.getVisibility() == View.VISIBLE)
			{
				speedyMessgeLV.setVisibility(View.GONE);
				bottomItme.setVisibility(View.GONE);
			}
			messageRelativeLayout.setViewGone();
			if (tom_listview == null)
				return true;
			View firstChild = tom_listview.getChildAt(tom_listview.getFirstVisiblePosition());
			// True only when a child exists at that index and its top edge sits exactly at the
			// list's top.
			return firstChild != null && firstChild.getTop() == 0;
		}
	};

	// Requests the field page with action 0, which loadAmessage treats as appending older records.
	private void getChatDetail() {
		requestManager.post(true,TAG,new StringRequest(req(0),errorListener(false)){
			@Override
			protected java.util.Map<String, String> getParams() throws AuthFailureError {
				return new MessageParam(thisActivity).getMessageRecord(chatID,page);
			};
		});
	}

	// The page parameter shadows the field, so callers choose the page; action is passed through
	// req to loadAmessage.
	private void getChatDetail(final int page,final int action) {
		requestManager.post(true,TAG,new StringRequest(req(action),errorListener(false)){
			@Override
		   protected java.util.Map<String, String> getParams() throws AuthFailureError {
			return new MessageParam(thisActivity).getMessageRecord(chatID,page);
			};
		});
	}

	// Builds the response handler for a history request. On the first response it starts polling:
	// the first run after 8 ms, then every 8000 ms. It then parses the body as a list of AChatBean
	// and passes it to loadAmessage with the action.
	private Response.Listener<String> req(final int action)
	{
	 return 	new Response.Listener<String>() {
			public void onResponse(String s) {
				 if (isFirst)
				 {
					 chatTimer = new Timer();
					 chatTimer.schedule(new ChatTimeTask(), 8, 8000);
					 isFirst = false;
				 }
				 ResultBean result = DataParse.getInstance()
						.getListDataParse(
								s,
								new TypeToken<List<AChatBean>>() {
								});
				 loadAmessage(result, action);
			};
		};
	}

	// Runs on the Timer's own thread. Authorized mode posts 1022 so that the request is issued
	// from the handler; the other mode starts the service directly.
	class ChatTimeTask extends TimerTask {

		@Override
		public void run() {
			if (MainActivity.isAuthorizeLogin)
				mMyHandler.sendEmptyMessage(1022);
			else
				_startServices();
		}
	}

	// Merges a page of server records into the list. The adapter is rebuilt when it does not exist
	// yet, or when a refresh (action 2) returns an item missing from firstData; in both cases the
	// list scrolls to the end and page resets to 2. Any other action appends the records and
	// increments page, or shows "no more records" when the page is empty. A refresh with nothing
	// new changes nothing.
	private void loadAmessage(ResultBean result,int action)
	{
		 if (result != null && result.getObject() != null) {
			 Log.i("getView", "loadAmessage==>" + action + ",page==>" + page);
			 List<AChatBean> aChatBeans = (List<AChatBean>) result.getObject();
			 // containsAll relies on AChatBean equality, so a refresh whose items all match
			 // firstData keeps the current adapter and scroll position.
			 if (aMessageInfoAdapter == null || (firstData != null && aChatBeans != null && !firstData.containsAll(aChatBeans) && action == 2)) {
				 firstData = aChatBeans;
				 aMessageInfoAdapter = new AMessageInfoAdapter(ChatReplyActivity.this,
						 aChatBeans, fansHead, nName, 1);
				 tom_listview.setAdapter(aMessageInfoAdapter);
				 // The selection is posted so it is applied after the new adapter has been laid
				 // out.
				 tom_listview.post(new Runnable() {
					 public void run() {
						 tom_listview.setSelection(tom_listview
								 .getCount());
					 }
				 });
				 page = 2;
			 } else {
			 // Example: the first load sets page to 2; a pull sends page 2 with action 0, its
			 // records are appended and page becomes 3.
			 if (action != 2)
				 {
					List<AChatBean> data = aMessageInfoAdapter.list;
					if (aChatBeans != null && !aChatBeans.isEmpty()) {
						data.addAll(aChatBeans);
						aMessageInfoAdapter.notifyDataSetChanged();
						page += 1;
					}else
					{
					ShowToast.showToast("没有更多记录~", thisActivity);
					}
			 }
			 }
		}
	}

	// Starts ReplyMessageService for tofakeid and cancels any running poll timer; ActivityReceiver
	// schedules the next poll once the service reports back.
	private void _startServices() {
		Intent intent = new Intent(this, ReplyMessageService.class);
		intent.putExtra("tofakeid", tofakeid);
		startService(intent);
		if (chatTimer != null) {
			chatTimer.cancel();
			}
		}


	// Finds and wires the views, sets up the history list and pull-down view, and in the
	// non-authorized mode builds the local adapter and starts the first sync. It then creates the
	// voice and media senders keyed by chatID or tofakeid, loads the quick replies and finally
	// arms isFirst for the poll timer.
	@Override
	protected void initViews() {

		tv_title_lltext = (TextView) findViewById(R.id.tv_back);
		tv_title_lltext.setVisibility(View.VISIBLE);
		tv_title_lltext.setText("消息");

		ivVoice = (ImageView) findViewById(R.id.iv_voice);
		voiceLogic =new VoiceLogic(thisActivity,ivVoice);
		voiceLogic.setOnVoiceListener(this);
		btnFace = findViewById(R.id.btn_face);
		inputVoiceView = (InputVoiceView) findViewById(R.id.btn_input_voice);
		inputVoiceView.setOnTouchStatusListener(this);
		messageRelativeLayout = (MessageRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		messageRelativeLayout.setHandler(mMyHandler);
		/*
		 * 左上角返回按钮
		 */
		ll_title_head = (LinearLayout) findViewById(R.id.ll_back);

		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		iv_title_back = (ImageView) findViewById(R.id.iv_back);
		iv_title_back.setVisibility(View.VISIBLE);
		bottomItme = (RelativeLayout) findViewById(R.id.bottom_itme);
		bottomItme.setOnClickListener(this);
		speedyMessgeLV = (ListView) findViewById(R.id.add_speedy_message_lv);
		cbInputMode = (CheckBox) findViewById(R.id.cb_input_type);
		cbInputMode.setOnCheckedChangeListener(this);


		/**
		 * 头部刷新
		 */
		pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
		btn_Send = (Button) findViewById(R.id.btn_send);
		btn_Send.setBackgroundResource(R.drawable.add_message_selector);
		btn_Send.setText("");
		btn_Send.setOnClickListener(this);

		llMoreContent = findViewById(R.id.ll_more_content);

		/**
		 * 编辑回复内容
		 */
		et_Tomessage = (EditText) findViewById(R.id.et_sendmessage);
		et_Tomessage.setOnFocusChangeListener(this);
		et_Tomessage.addTextChangedListener(this);
		et_Tomessage.setOnTouchListener(this);
		/**
		 * 左上角返回按钮
		 */
		ll_title_head.setOnClickListener(this);

		/*
		 * 对话 listview
		 */
		tom_listview = (ListView) findViewById(R.id.tom_listview);
		listViewHeadView =  getLayoutInflater().inflate(R.layout.chatting_list_header, null);
		tom_listview.addHeaderView(listViewHeadView);
		// Overridden by the TRANSCRIPT_MODE_NORMAL call below, which is the mode left in effect.
		tom_listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		registerForContextMenu(tom_listview);

		mmPullDownView = (MMPullDownView)findViewById(R.id.chatting_pull_down_view);
		mmPullDownView.setTopViewInitialize(true);
		mmPullDownView.setIsCloseTopAllowRefersh(false);
		mmPullDownView.setHasbottomViewWithoutscroll(false);
		mmPullDownView
				.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
		mmPullDownView.setOnListViewTopListener(mOnListViewTopListener);
		mmPullDownView
				.setOnListViewBottomListener(mOnListViewBottomListener);
		tom_listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		tom_listview.setKeepScreenOn(true);
		findViewById(R.id.tv_camera).setOnClickListener(this);
		findViewById(R.id.tv_photo).setOnClickListener(this);
		findViewById(R.id.tv_reply).setOnClickListener(this);
		if (!MainActivity.isAuthorizeLogin)
		{


			// The non-authorized mode gets the conversation name, fakeid and new-fans label from
			// the launching intent's extras.
			Bundle bundle = getIntent().getExtras();
			nName = bundle.getString("nName");
			tofakeid = bundle.getString("fakeid");
			int newfans_label = bundle.getInt("newfans_label");
			/**
			 * 对话列表适配器
			 */
			adapter = new MessageInfoAdapter(this, chats, tofakeid,
					nName,
					newfans_label);
			adapter.setOl(this);
			tom_listview.setAdapter(adapter);
			// Posted so the jump to the last row happens once the list has measured its items.
			tom_listview.post(new Runnable() {
				public void run() {
					tom_listview.setSelection(tom_listview
							.getCount());
				}
			});
			// Loads page 1 of the stored conversation; the rows come back through mMyHandler.
			chat.getChatsFromDB(this, page, mMyHandler, tofakeid);

			/**
			 * 网络存在，获取最新聊天记录
			 */
			if (NetworkUtil.checkNet(this)) {
				pb_title_progressbar.setVisibility(View.VISIBLE);
				_startServices();
			}
		}
		// Voice and media uploads go to chatID in authorized mode and to tofakeid otherwise.
		chatVoiceLogic = new ChatVoiceLogic(thisActivity,MainActivity.isAuthorizeLogin?chatID:tofakeid);
		chatMediaLogic = new ChatMediaLogic(thisActivity,MainActivity.isAuthorizeLogin?chatID:tofakeid);
		// After an image upload finishes, the conversation refreshes the same way a poll does.
		chatMediaLogic.setFinishListener(new ChatMediaLogic.OnFinishListener() {
			@Override
			public void onFinishListener() {
				if (MainActivity.isAuthorizeLogin)
					mMyHandler.sendEmptyMessage(1022);
				else
					_startServices();
			}
		});
		// A voice message sent refreshes the conversation the same way.
		chatVoiceLogic.setFinishListener(new ChatVoiceLogic.OnFinishListener() {
			@Override
			public void onFinishListener() {
				chatMediaLogic.getFinishListener().onFinishListener();
			}
		});
		tv_title_content.setText(nName);
		initListeners();
		setListViewData();
		ChatLogic.getChatReplyList();
		// Set last, so the first history response that arrives afterwards starts the poll timer.
		isFirst = true;
	}

	// Gaining focus hides the bottom item, the "more" panel and the keyboard; any focus change
	// also hides the message tool views. An open quick-reply panel is closed together with the
	// keyboard.
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
		{
			bottomItme.setVisibility(View.GONE);
			llMoreContent.setVisibility(View.GONE);
			hideKey();
		}
		messageRelativeLayout.setViewGone();
		if (speedyMessgeLV.getVisibility() == View.VISIBLE)
		{
			speedyMessgeLV.setVisibility(View.GONE);
			bottomItme.setVisibility(View.GONE);
			InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			systemService.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Routes every click registered with this activity. Camera and gallery go through their
	// permission checks first, quick-reply edit opens QuickReplayActivity for a result, and
	// material items open ProfessionalsActivity. The send button either toggles the "more" panel
	// or sends the typed text, depending on isSend.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_camera:
				getCameraPermission();
				break;
			case R.id.tv_photo:
				getPicture();
				break;
			case R.id.tv_reply :
				StartIntent.getStartIntet().setActivityResult(this,
						QuickReplayActivity.class, 10002); 
				break;
		// These item views carry their data as a map in the view tag, which groupImageTo forwards.
		case R.id.activity_group_item:
		case R.id.activity_groupimage_list_item:
		case R.id.groupimagemssage_more_image:
			groupImageTo(view);
			break;
		case R.id.bottom_itme:
			StartIntent.getStartIntet().setActivityResult(this,
					ChatSaveSpeedyActivity.class, 100);
			break;
		case R.id.btn_send:
			if (isSend) {
				// With an empty input the button only toggles the "more" panel; opening it also
				// unchecks voice mode and hides the face view and keyboard.
				if (llMoreContent.getVisibility() == View.VISIBLE)
				{
					llMoreContent.setVisibility(View.GONE);
					et_Tomessage.requestFocus();
				}
				else {
					llMoreContent.setVisibility(View.VISIBLE);
					messageRelativeLayout.hideFaceView();
					HideSoftInputUtil.hideSoftInput(thisActivity, et_Tomessage);
					cbInputMode.setChecked(false);
					btn_Send.requestFocus();
				}
			} else if (et_Tomessage != null) {
				Replycontent = et_Tomessage
						.getText().toString();
				if (Replycontent != null && Replycontent.length() > 0)
				{
					// Text is sent through the local-sync path or the server API, depending on the
					// mode; empty text shows a toast instead.
					if (!MainActivity.isAuthorizeLogin)
					sendMessage(Replycontent);
					else
						sendMsg(Replycontent);
				}
				else 
					CommonToast.show(R.string.send_content_can_not_null, this);
			}
			break;
		// Lets the registered conversation-list refresher update before this screen closes.
		case R.id.ll_back:
			if (BaseApplication.getInstanse().getiChatRefreshMessage() != null)
				BaseApplication.getInstanse().getiChatRefreshMessage()
						.isRefreshListView();
		finish();
		break;
		default:
				break;
		}
	}

	// Public entry to the gallery flow; it applies the same permission check as the photo button.
	public void photo()
	{
		getPicture();
	}


	// Forwards a tagged material item to ProfessionalsActivity. It does nothing without a
	// non-empty map and a known conversation name. "" + map.get(...) always stores a String, even
	// when the key is absent.
	private void groupImageTo(View view) {
		if (view != null) {
			Map<String, String> map = (Map<String, String>) view.getTag();
			if (map != null && !map.isEmpty()) {
				if (nName != null && nName.length() > 0) {
					map.put("chooseType", "ChatReply");
					map.put("content_url", "" + map.get("content_url"));
					map.put("nName", nName);
					StartIntent.getStartIntet().setIntentMap(this,
							ProfessionalsActivity.class, map);
				}
			}
		}
	}



	// Authorized-mode text send. An unverified account gets the verify dialog instead, and text
	// longer than 140 characters gets a toast; for example 141 characters is refused. The request
	// uses TAG, so onDestroy cancels it if it is still pending.
	private void sendMsg(final String msg)
	{
		if (!MainActivity.isVerify) {
			showDialog();
			return;
		} else if (msg.length() > 140) {
			CommonToast.show("字数超过限制",this);
			return;
		}
		requestManager.post(false,TAG,new StringRequest(responseListener(0),errorListener(true)){
			@Override
			protected java.util.Map<String, String> getParams() throws AuthFailureError {
				return new MessageParam(thisActivity).sendMessageToUser(chatID,"text",msg);
			}
		});
	}

	// On success it clears the input and re-requests page 1 as a refresh, so the sent message
	// appears through loadAmessage. Otherwise it shows the parsed failure, or whatever ShowToast
	// makes of a null result.
	@Override
	public Response.Listener<String> responseListener(final int action) {
		return new Response.Listener<String>() {
			public void onResponse(final String s) {
				ResultBean resultBean = DataParse.getInstance().actionDataParse(s);
				if (resultBean != null && resultBean.isSuccess()) {
					et_Tomessage.getText().clear();
					getChatDetail(1,2);
				}else
				{
					ShowToast.showTipOfResult(thisActivity,resultBean);
				}
			};
		};
	}

	// The result code is checked on its own: 2200 reloads the quick replies, and 10001 sends the
	// returned "content" text in the current mode. Request 16 (camera, read from photoUri) and
	// request 8 (gallery URI) produce a thumbnail of at most 900 by 500 that is saved and
	// uploaded. TAKE_PICTURE reads the bitmap from the "data" extra.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2200) {
			setListViewData();
		} else if (resultCode == 10001) {
			String content = data.getStringExtra("content");
			if (MainActivity.isAuthorizeLogin)
			sendMsg(content);
			else
			sendMessage(content);
		}
		if (requestCode == 16 && resultCode == RESULT_OK) {
			bitmap = PhotoUtil.extractThumbNail(ImageUtils.parsePicturePath(
					thisActivity, photoUri), 900, 500, false);
			if (bitmap == null) {
				ShowToast.showToast(R.string.choose_pic_fail, thisActivity);
				return;
			}
			// A millisecond timestamp keeps file names distinct between picks.
			String fileName = System.currentTimeMillis() + ".jpeg";
			chooseImageUrl = PhotoUtil.saveBitmap(bitmap, fileName);
			chatMediaLogic.upImageMessage(new File(chooseImageUrl));
		}else if (requestCode == 8
				&& resultCode == RESULT_OK) {
			Uri uri = data.getData();
			bitmap = PhotoUtil.extractThumbNail(ImageUtils.parsePicturePath(
					thisActivity, uri), 900, 500, false);
			if (bitmap == null) {
				ShowToast.showToast(R.string.choose_pic_fail, thisActivity);
				return;
			}
			String fileName = System.currentTimeMillis() + ".jpeg";
			chooseImageUrl = PhotoUtil.saveBitmap(bitmap, fileName);
			chatMediaLogic.upImageMessage(new File(chooseImageUrl));
		}
		// The thumbnail is saved first, re-scaled within 1980 by 1080 from that file, saved again
		// under a new timestamp name and then uploaded.
		if (requestCode == TAKE_PICTURE) {
			Bitmap alterBitmap = null;
			String prefixName = String.valueOf(System.currentTimeMillis());
			if (data != null) {
				if (data.hasExtra("data")) {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						// 保存到本地
						String Url = FileUtils.saveBitmap(bitmap, prefixName);
						alterBitmap = PhotoUtil.extractThumbNail(Url, 1980, 1080,
								false);
						imgPath = PhotoUtil.saveBitmap(alterBitmap,
								System.currentTimeMillis() + ".jpg");
						chatMediaLogic.upImageMessage(new File(imgPath));
						if (alterBitmap != null&&alterBitmap.isRecycled()) {
							alterBitmap.recycle();
						}
					}
				}
			}
		}
	}

	/*
	 * 设置发送按钮的状态
	 */
	private void setChageSendBtn(boolean isChange) {
		if (isChange) {
			if (messageRelativeLayout != null)
			{
				messageRelativeLayout.hideFaceView();
			this.isSend = isChange;
			if (btn_Send != null)
			{
				btn_Send.setBackgroundResource(R.drawable.add_message_selector);
				btn_Send.setText("");
			}
			}
		} else {
			if (btn_Send != null) {
				this.isSend = isChange;
				btn_Send.setBackgroundResource(R.drawable.bg_feedback_selector);
				btn_Send.setText(R.string.send);
			}
		}
	}

	// Runs only in the non-authorized mode, and reads the whole stored conversation on every
	// scroll event. Pull-to-refresh is enabled only when the list has more entries than the
	// database has rows; for example 10 rows plus the header gives 11, which is more than 10, so
	// it is enabled.
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		List<MessageBean> data = null;
		if (!MainActivity.isAuthorizeLogin)
			data = MessageDB.getMessageList(tofakeid);
		if (mmPullDownView == null || data == null )
			return;
		if (tom_listview.getCount() <= data.size())
			mmPullDownView.setIsCloseTopAllowRefersh(false);
		else {
			mmPullDownView.setIsCloseTopAllowRefersh(true);
		}
	}

	// When scrolling stops with the child at that index flush with the top, the pull-down view
	// starts its top scroll.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("getView", "scrollState==>" + scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			View c = tom_listview.getChildAt(tom_listview
					.getFirstVisiblePosition());
			if (c != null) {
				int top = c.getTop();
				if (top == 0) {
					mmPullDownView.startTopScroll();
				}
			}
		}
	}

	// PauseOnScrollListener pauses image loading while scrolling and flinging, and forwards the
	// scroll callbacks to this activity's onScroll and onScrollStateChanged.
	private void initListeners() {
		tom_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, this));
	}

	// receives the refresh result broadcast from ReplyMessageService
	private class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(WEIXINHELPER_MESSAGE)) {
					String Result = intent.getStringExtra("strResult");
					stopService(new Intent(ChatReplyActivity.this,
							ReplyMessageService.class));
					if (Result.equals("0")) {
						pb_title_progressbar.setVisibility(View.GONE);
					} else if (Result.equals("1")) {
						pb_title_progressbar.setVisibility(View.GONE);
						// 每次刷新得到的消息列表要重新查询
						if (adapter != null) {
							adapter.clear();
							page = 1;
							chat.getChatsFromDB(ChatReplyActivity.this, 1,
									mMyHandler, tofakeid);
						}
					}
					chatTimer = new Timer();
					chatTimer.schedule(new ChatTimeTask(), 8000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Back with the quick-reply panel open only closes the panel and consumes the key; otherwise
	// it notifies the conversation-list refresher and continues normal handling. Enter closes the
	// panel if it is open; otherwise it hides the keyboard and opens the panel through message 2
	// after 300 ms.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (speedyMessgeLV.getVisibility() == View.VISIBLE)
		{
		speedyMessgeLV.setVisibility(View.GONE);
		bottomItme.setVisibility(View.GONE);
		hideKey();
		return true;
		}
		if (BaseApplication.getInstanse().getiChatRefreshMessage() != null)
			BaseApplication.getInstanse().getiChatRefreshMessage()
					.isRefreshListView();
			break;
		case KeyEvent.KEYCODE_ENTER:
			if (speedyMessgeLV.getVisibility() == View.VISIBLE)
	      	 { 
	      		 speedyMessgeLV.setVisibility(View.GONE);
	      		 bottomItme.setVisibility(View.GONE);	
	      		 hideKey();
	      	 }else {
				InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				systemService.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mMyHandler.sendEmptyMessageDelayed(2,300);
	      	 }
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Registers the broadcast receiver once, for the non-authorized mode. Polling restarts only if
	// a timer was created earlier: a cancelled java.util.Timer cannot be scheduled again, so a new
	// one is made. Authorized mode repeats every 8000 ms; the other mode schedules a single run,
	// and the receiver re-arms it.
	@Override
	protected void onResume() {
		if (!MainActivity.isAuthorizeLogin)
		{
			if (activityReceiver == null) {
				activityReceiver = new ActivityReceiver();
				final IntentFilter filter = new IntentFilter();
				filter.addAction(WEIXINHELPER_MESSAGE);
				registerReceiver(activityReceiver, filter);
			}
			speedyMessageAdapter.notifyDataSetChanged();
		}
		// Polling stopped by onPause starts again here.
		if (chatTimer != null) {
			chatTimer.cancel();
			chatTimer = new Timer();
			if (MainActivity.isAuthorizeLogin)
				chatTimer.schedule(new ChatTimeTask(), 8, 8000);
			else
				chatTimer.schedule(new ChatTimeTask(), 8000);
		}
		super.onResume();
	}


	// Cancels history, send and image requests (tags TAG and "sendImageMessage"), unregisters the
	// receiver if it was registered and stops polling.
	@Override
	protected void onDestroy() {
		requestManager.cancelRequest(TAG);
		requestManager.cancelRequest("sendImageMessage");
		if (activityReceiver != null) {
			unregisterReceiver(activityReceiver);
		}
		if (chatTimer != null)
		{
			try {
				chatTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	// Any non-empty text switches the button to send mode; deleting all text switches it back to
	// the plus icon.
	@Override
	public void afterTextChanged(Editable s) {
		String s2 = s.toString();
		if (s2 != null && s2.length() > 0)
			setChageSendBtn(false);
		else
			setChageSendBtn(true);
	}

	// Stops polling while the screen is not in the foreground.
	@Override
	protected void onPause() {
		super.onPause();
		if (chatTimer != null)
			chatTimer.cancel();
	}

	// Non-authorized-mode text send. It needs tofakeid and the current user, and refuses text
	// longer than 140 characters. The message is built with a seconds timestamp and shown at once.
	// If the server returns ret 0, newer messages are fetched into the database; otherwise the
	// known error texts pick the toast. The input is cleared and the message collected right away,
	// whatever the outcome.
	private void sendMessage(String replyconten) {
		if (tofakeid != null && tofakeid.length() > 0 && nowBean != null) {
			if (replyconten != null && replyconten.length() > 0) {
				if (replyconten.length() > 140) {
					CommonToast.show("字数超过限制",
							this);
					return;
				}
				final MessageBean messageBean = new MessageBean();
				messageBean.setFID(nowBean.getFakeId());
				messageBean.setDateTime((System.currentTimeMillis() / 1000) + "");
				if (replyconten != null && !replyconten.equals("")) {
					messageBean.setContent(replyconten);
				}
				// The message is shown at index 0 before the server answers. Every failure branch
				// below removes that message again.
				chats.add(0,messageBean);
				adapter.notifyDataSetChanged();
				WeChatLoader.replyMessage(
						new WeChatLoader.ReplyMessageCallBack() {
							@Override
							public void onBack(String strResult) {
								Log.i("getView", strResult);
								// A reply that arrives after the list has been emptied, for
								// example by a refresh, is ignored.
								if (chats == null||chats.isEmpty())return;
								WXUploadResultBean uploadResultBean = new Gson()
										.fromJson(strResult,
												WXUploadResultBean.class);
								if (uploadResultBean != null && uploadResultBean.getBase_resp() != null &&
										uploadResultBean.getBase_resp().getRet() == 0) {
									getNetMessage();
								} else {
									if (strResult.contains("not fans")) {
										chats.remove(messageBean);
										adapter.notifyDataSetChanged();
										CommonToast
												.show(R.string.no_fans,
														ChatReplyActivity.this);
									} else if (strResult.contains("system error")) {
										chats.remove(messageBean);
										adapter.notifyDataSetChanged();
										// Only the first "system error" starts the background
										// auto-login; later ones only show the toast.
										if (!isFirstSystem) {
											isFirstSystem = true;
											Messages.autoLoginBackGroud(
													ChatReplyActivity.this,
													"message", null);
										}
										CommonToast
												.show(R.string.system_error,
														ChatReplyActivity.this);
									} else if (strResult
											.contains("customer block")) {
										chats.remove(messageBean);
										adapter.notifyDataSetChanged();
										CommonToast
												.show(R.string.customer_block,
														ChatReplyActivity.this);
									} else if (strResult
											.contains("fans not receive")) {
										chats.remove(messageBean);
										adapter.notifyDataSetChanged();
										CommonToast
												.show(R.string.fans_not_receive,
														ChatReplyActivity.this);
									} else {
										chats.remove(messageBean);
										adapter.notifyDataSetChanged();
										CommonToast.show(R.string.send_fail,
												ChatReplyActivity.this);
									}
								}
							}
						}, nowBean, replyconten, tofakeid,
						ChatReplyActivity.this);
				et_Tomessage
				.setText("");
		// Runs right after the request is queued, before its result is known.
		AcquisitionDataLogic.collentionMsg(tofakeid);
			} else {
				CommonToast.show(R.string.reply_can_not_null,
						this);
			}
		}
	}

	/**
	 *  设置快速回复列表最底部的数据
	 */
	private void setListViewData() {
		getSpeedyMessage();
		if (speedyMessageAdapter == null) {
			speedyMessageAdapter = new SpeedyMessageAdapter(this,
					speedyMessgeList);
			speedyMessgeLV.setAdapter(speedyMessageAdapter);
			setListViewHeightBasedOnChildren(speedyMessgeLV);
			speedyMessgeLV.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, String> map = (Map<String, String>) view
							.getTag();
					if (map != null && !map.isEmpty()) {
						if (MainActivity.isAuthorizeLogin)
							sendMsg(map.get("content"));
						else
						sendMessage(map.get("content"));
					} else
						CommonToast.show(R.string.send_content_can_not_null,
								ChatReplyActivity.this);
				}
			});
		} else {
			if (speedyMessgeList != null)
				speedyMessageAdapter.setList(speedyMessgeList);
		}
	}

	// Uses the saved quick replies for the current user, falling back to ChatLogic's defaults when
	// none exist. Without a user fakeid the list is left unchanged.
	private void getSpeedyMessage() {
		if (nowBean != null && nowBean.getFakeId() != null
				&& !nowBean.getFakeId().equals("")) {
			speedyMessgeList = ChatRelyDataHelper.getData(nowBean.getFakeId());
			if (speedyMessgeList != null) {
				if (speedyMessgeList.isEmpty()) {
					speedyMessgeList = ChatLogic.getBottomData(this);
				}
			} else {
				speedyMessgeList = ChatLogic.getBottomData(this);
			}
		}

	}

	// Sizes the list to show three and a half rows: measure the first item and add three dividers.
	// For example, an item of 100 px and dividers of 2 px give 300 + 50 + 6 = 356 px. It returns
	// early without a list, adapter or first item view.
	public void setListViewHeightBasedOnChildren(ListView listView) {

		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int DividerHeight = listView.getDividerHeight(); 
		View listItem = listAdapter.getView(0, null, listView);
		if (listItem == null)
			return;
		listItem.measure(listItem.getHeight(), listItem.getWidth());
		int ListItemHeight = listItem.getMeasuredHeight();
		LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = ListItemHeight * 3 + ListItemHeight / 2
				+ DividerHeight * 3;
		listView.setLayoutParams(layoutParams);
	}

	/**
	 *  获取网络消息并存入数据库
	 */
	private void getNetMessage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nowBean == null || tofakeid == null
						|| tofakeid.length() <= 0)
					return;
				String result = chat.getChatsMessage(nowBean, tofakeid,
						ChatReplyActivity.this);
				if (result != null && result.length() > 0) {
					List<MessageBean> listMessage = chat.getparseNextString(
							result, ChatReplyActivity.this);
					if (listMessage == null || listMessage.isEmpty())
						return;
					for (int i = 0; i < listMessage.size(); i++) {
						MessageBean msgBean;
						try {
							msgBean = listMessage.get(i);
							if (msgBean == null)
								continue;
							msgBean.setToFID(tofakeid);
							long addMsgResult = MessageDB.addMessage(msgBean);
							if (addMsgResult > 0) 
								FansMessageDB.updateChatMessage(msgBean, 0L,
										"message");
						} catch (Exception e) {
							// skip this message
						} catch (OutOfMemoryError e) {
							// skip this message
						}
					}
				}
			}
		}).start();
	}

	// Closes an open quick-reply panel and the keyboard on touch; returning false lets the text
	// field still handle the touch itself.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (speedyMessgeLV.getVisibility() == View.VISIBLE)
      	 {
      		 speedyMessgeLV.setVisibility(View.GONE);
      		 bottomItme.setVisibility(View.GONE);
      		 InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
   			systemService.hideSoftInputFromWindow(getCurrentFocus()
   					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      	 }
		return false;
	}

	// Voice mode hides the text field, face button, keyboard and "more" panel; text mode restores
	// the text field and face button.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
		{
			inputVoiceView.setVisibility(View.VISIBLE);
			et_Tomessage.setVisibility(View.GONE);
			HideSoftInputUtil.hideSoftInput(thisActivity, et_Tomessage);
			btnFace.setVisibility(View.GONE);
			llMoreContent.setVisibility(View.GONE);
		}
		else
		{
			et_Tomessage.setVisibility(View.VISIBLE);
			inputVoiceView.setVisibility(View.GONE);
			btnFace.setVisibility(View.VISIBLE);
		}
	}

	// Receives a chosen material image by its "imageurl" path, scales it within 900 by 500, saves
	// it under a timestamp name and uploads it as an image message.
	@Override
	public void ImageData(Map<String, String> data) {
		Bitmap bitmap = PhotoUtil.extractThumbNail(data.get("imageurl"), 900, 500, false);
		if (bitmap == null) {
			ShowToast.showToast(R.string.choose_pic_fail, this);
			return;
		}
		imgPath = System.currentTimeMillis() + ".jpeg";
		imgPath = PhotoUtil.saveBitmap(bitmap, imgPath);
		chatMediaLogic.upImageMessage(new File(imgPath));
		if (bitmap != null&&bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}


	/**
	 * 长按说话按钮到底用户的行为处理
	 * 
	 * @param status
	 */
	@Override
	public void onTouchStatusListener(int status) {
		if(!getAudio())return;
		switch (status) {
		
		case 1:// 开始录音
			ivVoice.setVisibility(View.VISIBLE);
			ivVoice.setImageResource(R.drawable.ic_voice_1);
			voiceLogic.start();
			break;
		case 2:// 取消录音
			ivVoice.setVisibility(View.GONE);
			voiceLogic.cancel();
			break;
		case 5:// 完成录音
			voiceLogic.finish();
			break;
		case 3:// 移回，继续录音
			ivVoice.setImageResource(R.drawable.ic_voice_1);
			voiceLogic.setCancel(false);
			break;
		case 4:// 移到取消区域
			ivVoice.setImageResource(R.drawable.ic_voice_cancel);
			voiceLogic.setCancel(true);
			break;
		default:
			break;
		}
	}


	/**
	 * 语音回调
	 * @param filePath  录音地址
	 */
	@Override
	public void onVoiceListener(String filePath) {
		// Uploads the finished recording; ChatVoiceLogic's finish listener then refreshes the
		// conversation through the media listener.
		chatVoiceLogic.upVoiceMessage(new File(filePath));

	}

	private AlertDialog mAlertDialog;
	// This code is passed back to onRequestPermissionsResult, which opens the camera when it sees
	// it.
	private int REQUEST_TAKE_PHOTO_PERMISSION = 100;
	// The storage permissions checked before opening the gallery.
	private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	// Set by toCamera and read when result 16 returns, to find the captured photo.
	private Uri photoUri;
	// The camera needs storage and camera permissions; when any is missing all three are
	// requested, and onRequestPermissionsResult continues the flow.
	private void getCameraPermission() {
		if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			toCamera();
		}else {
			ActivityCompat.requestPermissions(thisActivity,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE
					, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
					REQUEST_TAKE_PHOTO_PERMISSION);
		}
	}
	// Starts capture with request code 16 and keeps the returned URI for onActivityResult.
	public void toCamera(){
		photoUri = CameraUtil.takePhoto(thisActivity, 16);
	}

	private void getPicture()
	{
		if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			toPicture();
		} else {
			requestPermissions();
		}
	}
	// The request is asynchronous, so when the permission was missing the second check still fails
	// and the call returns false; the user must press again once it is granted.
	private boolean getAudio() {
		if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(thisActivity,
					new String[]{Manifest.permission.RECORD_AUDIO}, 2002);
		}
		if (ContextCompat.checkSelfPermission(thisActivity,
				Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	// Requests the storage permissions with code 1000; the settings dialog is shown if some are
	// still denied after a grant, or if the denial is permanent.
	private void requestPermissions() {
		XPermissionUtil.requestPermissions(thisActivity,
				1000, permissions, new XPermissionUtil.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						if (XPermissionUtil.getDeniedPermissions(thisActivity, permissions).length > 0) {
							startSetting();
						}
					}

					@Override
					public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
						if (alwaysDenied) {
							startSetting();
						}
					}
				});
	}

	// The gallery result returns under request code 8, where onActivityResult reads the picked
	// URI.
	private void toPicture(){
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		// 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
		intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intentFromGallery, 8); // 用户点击了从相册获取
	}
	// Any denied permission shows the settings dialog and stops. With everything granted, code
	// 1000 opens the gallery and REQUEST_TAKE_PHOTO_PERMISSION opens the camera; other codes, such
	// as the audio request 2002, do nothing further here.
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int i : grantResults) {
			if (i == PackageManager.PERMISSION_DENIED) {
				startSetting();
				return;
			}
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 1000) {
				toPicture();
			}else	if (requestCode == REQUEST_TAKE_PHOTO_PERMISSION){
				toCamera();
			}

		}
	}

	// Builds the "permission disabled" dialog once and reuses it; "去设置" opens this app's details
	// page in system settings, and cancelling does nothing.
	private void startSetting() {
		if (mAlertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("权限被禁用").setMessage("请在 设置- -" + getString(R.string.app_name) + "-权限管理 (将存储权限打开)").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//跳转到设置界面
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, 1000);
				}

			}).setCancelable(false);
			mAlertDialog = builder.create();
		}

		mAlertDialog.show();
	}

}
