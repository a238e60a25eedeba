/*
 * Shows the list of fan conversations as an activity and fills it in one of two ways, chosen by
 * MainActivity's login flags. In authorized mode, getMessageOfAuthorization posts a Volley request
 * for the current page, and responseListener passes the parsed result to loadAMessage, which fills
 * AMessageAdapter. In public-account mode, _startServices runs MessageService, and
 * ActivityReceiver reacts to its broadcast by reading pages from the local database through
 * Messages; the results reach the Handler, which fills MessageAdapter. The fields page, isPage,
 * reload and canRefresh are shared by scroll paging, pull-to-refresh and every reload path, so
 * each caller sets them before fetching. The screen also runs the empty-page overlay, a long-press
 * popup that marks all read or hides a conversation, and the relogin panel.
 */
package com.jaldevik.weixinmh.fun.messagetool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AFansMessageBean;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.PopupWindowTools;
import com.jaldevik.weixinmh.db.fans.FansDB;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.fun.addfans.OperateBookActivity;
import com.jaldevik.weixinmh.fun.addfans.PayAddFansActivity;
import com.jaldevik.weixinmh.fun.fans.FansActivity;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.chat.ChatReplyActivity;
import com.jaldevik.weixinmh.fun.chat.IChatRefreshMessage;
import com.jaldevik.weixinmh.fun.community.CommunitytypeListActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticActivity;
import com.jaldevik.weixinmh.fun.diagnostic.service.DiagnosticThread;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.information.MoreActivity;
import com.jaldevik.weixinmh.fun.mian.IRefreshContent;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.mian.SetNoReadUtil;
import com.jaldevik.weixinmh.fun.operation.OperationalActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationPhoneActivity;
import com.jaldevik.weixinmh.fun.verifi.VerificationWeixinActivity;
import com.jaldevik.weixinmh.service.MessageService;
import com.jaldevik.weixinmh.web.log.FansLog;
import com.jaldevik.weixinmh.web.logicdata.AssessLogic;
import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;
import com.jaldevik.weixinmh.web.logicdata.MessageLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemNotificationLogic;
import com.jaldevik.weixinmh.web.message.Messages;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述： 消息（粉丝消息）
 * 
 * 
 */
@SuppressLint("InflateParams")
@TargetApi(14)
public class MessageFragment extends CommonBaseWXMHActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
		IRefreshContent, IMessageWxRefresh, IPopupWindowTools, IChatRefreshMessage {
	/**
	 * Action that the receiver registered in onResume listens for; onReceive checks it again
	 * before handling the result.
	 */
	public static final String WEIXINHELPER_MESSAGE_MESSAGE = "com.jaldevik.weixinmh.activity.broadcast.message";
	private static final int UPLOAD_DATA = -10;
	/**
	 * Handler code that only hides the pull and refresh indicators; onReceive sends it first for
	 * every broadcast.
	 */
	private static final int GET_DATA = 102;
	/**
	 * SharedPreferences file that holds the time the new-fan row was last viewed and the per-user
	 * click counters for the banner entries.
	 */
	private static final String USER_GROUP_SHAREDPREF = "users";
	
	private LinearLayout ll_back;
	private ImageView iv_back, iv_close, iv_more;
	private Button btnQuickAddFans;
	private TextView tvNoMsgTips, tv_back, tv_title, tvReadHistoryMsg, tv_authorize;
	private Button btnSelfStudy;
	private String weixinNumber, ticket, loginValidateWeixinCodeUrl;

	private UserBean nowBean=null;
	private MessageView messageView;

	/**
	 * When true, the next loadAMessage clears the authorized list before appending, so page 1
	 * replaces stale rows; loadAMessage sets it back to false at its end.
	 */
	private boolean reload;
	/**
	 * Set in initView; the first empty authorized result uses it up to build the MessageView
	 * bottom layout once.
	 */
	private boolean isLoad;
	/**
	 * Paging guard. onScrollStateChanged requests another page only while this is false; it is set
	 * true when a load starts and false again when a non-empty page is applied.
	 */
	private boolean isPage=false;
	/**
	 * Starts false, so onRefresh does nothing until the first result has reached the handler or
	 * loadAMessage.
	 */
	private boolean canRefresh=false;
	/**
	 * Records whether layoutView is attached as the list footer, so callers can remove it before
	 * adding it again and keep one copy.
	 */
	private boolean isaddView=false;

	private MessageAdapter adapter;//公众号消息List
	private AMessageAdapter aMessageAdapter;//服务号消息List
	
	private View rootView, layoutView;
	private Context context;
	private ActivityReceiver activityReceiver;
	private SharedPreferences sp;// sharedPreferences保存红点显示
	/**
	 * page is 1-based and sent with every fetch; visibleLastIndex is the adapter position of the
	 * last visible row, kept current by onScroll.
	 */
	private int page = 1, visibleLastIndex = 0;
	private ImageView ivSpacePage;// 空白页加载动画
	private RelativeLayout rlSpacePage, message_frageme_item_view;// 空白页布局
	private PopupWindowTools popupWindow;// 长按对话弹框
	private FansMessageBean itemLongMessages;// 长按查看item数据
	private MessageListView messageListView;
	/**
	 * Position of the last tapped row, restored when the list is rebuilt after returning from a
	 * chat.
	 */
	private int listViewSelection = 0;
	/**
	 * Set by isRefreshListView; tells handler case 22 to replace the list and restore the
	 * selection instead of appending.
	 */
	private boolean isListViewFalg = false;


	/**
	 * @Field: handler handler 修改ui操作
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// All UI updates for public-account data arrive here on the main thread; msg.obj carries a
		// List<FansMessageBean> and arg1 a status code passed to cancelAnimation.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returns before the switch, so outside public-account mode even GET_DATA is ignored
			// and canRefresh is not set.
			if (MainActivity.isPublicNumLogin == false) {
				return;
			}
			switch (msg.what) {
			// A page of local messages. The first page creates the adapter; later pages are
			// appended to the adapter's own list.
			case 0: {
				if (BaseApplication.getInstanse().getiRefreshTab() != null) {
					BaseApplication.getInstanse().getiRefreshTab().iRefreshTab(true);
				}
				List<FansMessageBean> acountlistData = (List<FansMessageBean>) msg.obj;
				// Runs before the empty check, so an empty or null list still settles the
				// empty-page overlay.
				cancelAnimation(acountlistData, msg.arg1);
				if (acountlistData != null&& !acountlistData.isEmpty()) {
					messageListView.ll_no_message_title.setVisibility(View.GONE);
					if (adapter == null) {
						// 添加新粉丝提醒
						FansMessageBean fansMessage = FansDB.selectNewestFan();
						if (fansMessage != null) {
							String fansAddTime = fansMessage.getFansAddTime();
							if(fansAddTime != null&& fansAddTime.length() > 0){
								long addTime = Long.parseLong(fansMessage.getFansAddTime());
								String nickName = fansMessage.getNickName();
								newFansRemind(nickName, addTime, acountlistData,0);// 添加红点
							}
						}
						// With three rows or fewer the inline bottom block is shown; with more it
						// is hidden and layoutView becomes the list footer instead, removed first
						// so it is never attached twice.
						if (acountlistData.size() <= 3) {
							messageListView.message_item_btm.setVisibility(View.VISIBLE);
							
						} else if (acountlistData.size() > 3) {
							messageListView.message_item_btm.setVisibility(View.GONE);
							if(isaddView){
								listViewAddForeView(false);
							}
							listViewAddForeView(true);
						}

						isPage = false;
						adapter = new MessageAdapter(context,acountlistData);
						messageListView.messageListView.setAdapter(adapter);
					} else {
						isPage = false;
						// Appends in place to the adapter's list and hands it back through setList
						// so the rows redraw.
						List<FansMessageBean> listData = adapter.getList();
						for (FansMessageBean fansMessageBean : acountlistData) {
							listData.add(fansMessageBean);
						}
						adapter.setList(listData);
					}
				} else {
					// 没有消息时显示底部布局
					if (messageListView.message_item_btm != null) {
						messageListView.message_item_btm.setVisibility(View.VISIBLE);
					}
				}
			}
				break;
			// Sent by the popup's mark-all-read action after the database is cleared; only the
			// adapter's display is switched to read.
			case 1:
				if (adapter != null) {
					adapter.setAllread(true);
					if(BaseApplication.getInstanse().getiRefreshTab() != null){
						BaseApplication.getInstanse().getiRefreshTab().iRefreshTab(true);
					}
				}
				break;
			case GET_DATA: {
				hideLoading();
			}
				break;
			// Refreshed data. With no adapter yet it builds one from this list; otherwise it
			// either rebuilds after a chat (isListViewFalg) or appends.
			case 22: {
				//下拉刷新
				if(BaseApplication.getInstanse().getiRefreshTab() != null){
					BaseApplication.getInstanse().getiRefreshTab().iRefreshTab(true);
				}
				List<FansMessageBean> acountlistData = (List<FansMessageBean>) msg.obj;
				cancelAnimation(acountlistData, msg.arg1);
				if (acountlistData != null&& !acountlistData.isEmpty()) {
					if (adapter == null) {
						//第一次加载
						adapter = new MessageAdapter(context,acountlistData);
						messageListView.messageListView.setAdapter(adapter);
					} else {
						isPage = false;
						//下拉加载
						if(isListViewFalg){
							// 添加新粉丝提醒
							FansMessageBean fansMessage = FansDB.selectNewestFan();
							if (fansMessage != null) {
								String fansAddTime = fansMessage.getFansAddTime();
								if(fansAddTime != null&& fansAddTime.length() > 0){
									long addTime = Long.parseLong(fansMessage.getFansAddTime());
									String nickName = fansMessage.getNickName();
									newFansRemind(nickName, addTime, acountlistData,0);// 添加红点
								}
							}
							isListViewFalg = false;
							messageListView.messageListView.setSelection(listViewSelection);
							adapter.setList(acountlistData);
						}else{
							// Same three-row rule as case 0, applied to the combined list size
							// after the append.
							List<FansMessageBean> listData = adapter.getList();
							for (FansMessageBean fansMessageBean : acountlistData) {
								listData.add(fansMessageBean);
							}
							if(listData.size() <= 3){
								if(messageListView.message_item_btm.getVisibility() == View.VISIBLE){
									messageListView.message_item_btm.setVisibility(View.VISIBLE);
								}
							}else if(listData.size() > 3){
								messageListView.message_item_btm.setVisibility(View.GONE);
								if(isaddView){
									listViewAddForeView(false);
								}
								listViewAddForeView(true);
							}
							adapter.setList(listData);
						}
					}
				}
			}
				break;
			default:
				break;
			}
			// canRefresh is set after any message, which lets onRefresh start the next pull-to-refresh.
			canRefresh=true;
		}

	};

	/**
	 * 功能描述：
	 * 
	 * @Methods Name initView
	 */
	@Override
	public void initView() {
		// Binds the title bar, authorization banner, empty-page overlay and buttons, with this
		// activity as the click listener for each.
		this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.iv_back.setVisibility(View.VISIBLE);
		this.iv_back.setImageResource(R.drawable.ic_back);
		this.tv_back = (TextView) findViewById(R.id.tv_back);
		this.tv_back.setVisibility(View.VISIBLE);
		this.tv_back.setText("返回");
		this.tv_title = (TextView) findViewById(R.id.tv_title_content);
		this.tv_title.setText("粉丝消息");
		this.iv_more = (ImageView) findViewById(R.id.iv_title_detail);
		this.iv_more.setVisibility(View.VISIBLE);
		this.iv_more.setImageResource(R.drawable.ic_more);
		this.iv_more.setOnClickListener(this);

		this.tv_authorize = (TextView) findViewById(R.id.tv_authorize);
		this.iv_close = (ImageView) findViewById(R.id.iv_close);
		this.btnQuickAddFans = (Button) findViewById(R.id.btn_quick_add_fans);
		// 查看历史消息
		tvReadHistoryMsg = (TextView) findViewById(R.id.tv_read_history_msg);

		this.btnSelfStudy = (Button) findViewById(R.id.btn_self_study);

		ivSpacePage = (ImageView) findViewById(R.id.iv_space_page);

		this.ll_back.setOnClickListener(this);
		this.tv_authorize.setOnClickListener(this);
		this.iv_close.setOnClickListener(this);
		this.btnQuickAddFans.setOnClickListener(this);
		this.btnSelfStudy.setOnClickListener(this);
		this.tvReadHistoryMsg.setOnClickListener(this);
		TextView tvReLogin = (TextView) findViewById(R.id.tv_login);
		tvReLogin.setText(Html.fromHtml("<u>重新登录</u>"));
		tvReLogin.setOnClickListener(this);
		rlSpacePage = (RelativeLayout) findViewById(R.id.rl_space_page);
		tvNoMsgTips = (TextView) findViewById(R.id.tv_no_new_msg_tips);
		// 开始加载动画
		startLoading();
		isLoad = true;
	}

	/**
	 * 功能描述： 加载页面时显示进度条
	 * 
	 * @Methods Name startLoading
	 */
	private void startLoading() {
		// Casts the overlay image's drawable to AnimationDrawable, so the layout must give
		// iv_space_page an animation-list drawable or a ClassCastException is thrown.
		AnimationDrawable animation = (AnimationDrawable) ivSpacePage
				.getDrawable();
		animation.start();
		// 是否授权
		LogicAPINetData netData = new LogicAPINetData(new ILogicNetData() {
			@Override
			public void callBackData(Object result) {
				// The raw result goes to showTipOfResult first; when it returns false the tip has
				// already been shown and the banner is left unchanged.
				setVisProgressBar(false);
				if(ShowToast.showTipOfResult(thisActivity, String.valueOf(result)) == false){
					return;
				}
				Map<String, Object> mapStr = JSONTool.getStr(String
						.valueOf(result));
				// The banner is hidden only when authorizationStatus is exactly "Y"; a missing
				// key, any other value or an unparsed result shows the banner and its close icon.
				if (mapStr != null && mapStr.isEmpty() == false
						&& mapStr.containsKey("authorizationStatus")
						&& "Y".equals(mapStr.get("authorizationStatus"))) {
					tv_authorize.setVisibility(View.GONE);
					iv_close.setVisibility(View.GONE);
				} else {
					tv_authorize.setVisibility(View.VISIBLE);
					iv_close.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void callBackProgress(Double progress) {
			}
		});
		// The check runs only for a public-account login that is not a phone login; otherwise
		// netData is built but never executed.
		if (MainActivity.isPublicNumLogin && MainActivity.isPhoneLogin == false) {
			Map<String, String> mapParams = new HashMap<String, String>();
			// Without a current user bean the request is still sent, just with no fakeID
			// parameter.
			if (Constants.getUserBean() != null) {
				mapParams.put("fakeID", Constants.getUserBean().getFakeId());
			}
			netData.execute(SettingURL.getUserIsAuthorization, mapParams, "");
		}
	}

	/**
	 * 功能描述：获取授权登录的消息列表
	 * 
	 * @Methods Name getMessageOfAuthorization
	 */
	private void getMessageOfAuthorization() {
		// Volley calls getParams when it builds the request body, so the page value used is the
		// one current at send time, not at construction.
		StringRequest stringRequest = new StringRequest(
				responseListener(0), errorListener(false)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				MessageParam messageParam = new MessageParam(thisActivity);
				return messageParam.getMessageUserList(page);
			}
		};

		// Tagged with the base class's TAG and sent through its requestManager.
		requestManager.post(true, TAG, stringRequest);
	}

	/**
	 * 方法描述：获取消息
	 * 
	 * @Methods Name getMessage
	 */
	private void getMessage() {
		// Chooses the data source by login mode. Both branches read page, so callers set page (and
		// reload) before calling.
		if (MainActivity.isAuthorizeLogin) {
			// 授权登录
			getMessageOfAuthorization();
		} else {
			// 请求数据库本地数据
			Messages.getMessageLocalDatasFromDB(context, page, handler,
					"message", 1);
		}
	}

	@Override
	public Response.Listener<String> responseListener(final int index) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Indicators are hidden before parsing, so the spinner stops even if parsing
				// yields nothing.
				hideLoading();
				// The TypeToken makes getObject hold a List<AFansMessageBean>, which loadAMessage
				// casts back.
				ResultBean resultBean = DataParse.getInstance().getListDataParse(
						response, new TypeToken<List<AFansMessageBean>>() {
						});
				loadAMessage(resultBean);
			}

		};
	}

	
	/**
	 * Settles the empty-page overlay. If the newest item is under two days old the overlay is
	 * removed; otherwise it stays with a static icon and tips. The first check makes later calls
	 * return at once after the overlay is gone.
	 */
	private void cancelAnimation(List<?> list, int code) {
		if (rlSpacePage.getVisibility() == View.GONE) {
			return;
		}

		if (list != null && list.isEmpty() == false) { // 列表页只有一条消息并且是系统消息也显示动画
			long firstMessageTime;
			// Times are in seconds. The list's element type must match the login mode:
			// AFansMessageBean when authorized, FansMessageBean otherwise.
			if (MainActivity.isAuthorizeLogin) {
				// 授权登录
				firstMessageTime = ((AFansMessageBean) list.get(0))
						.getLastUpdateTime();
			} else {
				firstMessageTime = ((FansMessageBean) list.get(0)).getDateTime();
			}
			// Two days is 172800 seconds. A first message 100000 s old hides the overlay; one
			// 200000 s old keeps it and shows the read-history link.
			long timeDifference = System.currentTimeMillis() / 1000
					- firstMessageTime; // 判断历史消息是否距离当前两天之久
			if (timeDifference < 60 * 60 * 24 * 2) {
				ivSpacePage.clearAnimation();
				ivSpacePage.setImageResource(R.drawable.ic_un_message);
				rlSpacePage.setVisibility(View.GONE);
				return;
			}
		} else if (code == -1001) { // 网络异常不显示
			return;
		}
		ivSpacePage.clearAnimation();
		ivSpacePage.setImageResource(R.drawable.ic_un_message);

		if (list != null && list.isEmpty() == false) {
			tvReadHistoryMsg.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.ll_space_page_bottom).setVisibility(View.VISIBLE);

		// The total fan count is read as text and must parse as an int for the tip choice below.
		int fans = Integer.parseInt(FansLog.getTotalFans(context));
		// Old history gives tips 1 and 3; no messages with 1000 or more fans gives tip 2 alone;
		// with fewer fans it gives tips 1 and 2.
		if (list != null && list.isEmpty() == false) {
			tvNoMsgTips.setText(R.string.no_new_msg_tips_1);
			tvNoMsgTips.append("\n");
			tvNoMsgTips.append(getString(R.string.no_new_msg_tips_3));
		} else if (fans >= 1000) {
			tvNoMsgTips.setText(R.string.no_new_msg_tips_2);
		} else {
			tvNoMsgTips.setText(R.string.no_new_msg_tips_1);
			tvNoMsgTips.append("\n");
			tvNoMsgTips.append(getString(R.string.no_new_msg_tips_2));
		}
	}
	
	/**
     * 方法描述：listView增加尾部布局，控制是否增加
     *
     * @param isBool
     * @Methods Name listViewAddForeView
     */
    public void listViewAddForeView(boolean isBool){
    	// Does nothing until both the list and layoutView exist; layoutView is created only when a
    	// MessageView is built.
    	if(messageListView.messageListView == null || layoutView == null){
    		return;
    	}
    	if(isBool){
    		isaddView = true;
    		messageListView.messageListView.addFooterView(layoutView);
    	}else{
    		isaddView = false;
    		messageListView.messageListView.removeFooterView(layoutView);
    	}
    }
	
	/**
	 * 功能描述： 授权登录后返回值
	 * 
	 * @Methods Name loadAMessage
	 */
	private void loadAMessage(ResultBean resultBean) {
		if(BaseApplication.getInstanse().getiRefreshTab() != null){
			//更新底部tab小圆点
			BaseApplication.getInstanse().getiRefreshTab().iRefreshTab(true);
		}
		canRefresh=true;
		// A failed first load shows the static empty page with the error tip; once an adapter
		// exists, a failure is reported as no more messages.
		if (resultBean == null || resultBean.isSuccess() == false) {
			if(aMessageAdapter == null){
				cancelAnimation(null, -1001);
				ShowToast.showTipOfResult(thisActivity, resultBean);
			}else{
				ShowToast.showToast("没有更多消息~", thisActivity);
			}
			return ;
		}
		
		// A null object with no adapter yet settles the empty page as a failed load would.
		if(resultBean.getObject() == null){
			if(aMessageAdapter == null){
				cancelAnimation(null, -1001);
			}
			ShowToast.showToast("没有更多消息~", thisActivity);
		}
		@SuppressWarnings("unchecked")
		List<AFansMessageBean> acountlistData = (List<AFansMessageBean>) resultBean
				.getObject();
		// Code 111 is anything but -1001, so an empty list here gets the static tips.
		cancelAnimation(acountlistData, 111);
		if (acountlistData != null && acountlistData.isEmpty() == false) {
			// 没有消息布局显示
			messageListView.ll_no_message_title.setVisibility(View.GONE);

			// The first non-empty page creates the adapter and reopens paging.
			if (aMessageAdapter == null) {
				isPage = false;
				aMessageAdapter = new AMessageAdapter(context, acountlistData);
				messageListView.messageListView.setAdapter(aMessageAdapter);
			} else {
				// Later pages append to the adapter's list in place; when reload is set (refresh
				// paths that also reset page to 1) the old rows are cleared first.
				List<AFansMessageBean> listData = aMessageAdapter.list;
				if (reload && listData != null) {
					listData.clear();
				}
				listData.addAll(acountlistData);
				aMessageAdapter.notifyDataSetChanged();
				isPage = false;
			}
		} else {
			// An empty result leaves isPage unchanged, so after a scroll-triggered empty page no
			// further pages are requested. The first empty load builds the bottom view once.
			if (isLoad) {
				isLoad = false;
				int count = 0;
				if(aMessageAdapter != null){
					count = aMessageAdapter.getCount();
				}
				if (messageView == null) {
					messageView = new MessageView(context, this, sp);
					layoutView = messageView.showBottomView();
					messageView.setChageView(messageListView.message_new_person,messageListView.message_fans,messageListView.message_item_btm_title);
					// Same three-row rule as the handler: the inline block for up to three rows,
					// otherwise the footer.
					if(count <= 3){
						messageListView.message_item_btm.setVisibility(View.VISIBLE);
					}else if(count > 3){
						messageListView.message_item_btm.setVisibility(View.GONE);
	                	if(isaddView){
	                		listViewAddForeView(false);
	                	}
	                	listViewAddForeView(true);
					}
				}
			}
		}
		// Cleared on every path that reaches here, so only the first response after a refresh
		// replaces the list.
		reload = false;
	}
	

	/**
	 * 功能描述：界面初始化调
	 * 
	 * @Methods Name onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView; Android rejects feature requests
		// once content has been added.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.context = this;
		
		rootView = View.inflate(this.context, R.layout.message_fragement, null);
		setContentView(rootView);
		message_frageme_item_view = (RelativeLayout)rootView.findViewById(R.id.message_frageme_item_view);
		initView();

		// Three modes: authorized, public-account, or neither, in which case the whole message
		// area is hidden. The authorized branch does not fetch here; onResume does that.
		if (MainActivity.isAuthorizeLogin) {
			// 授权登录
			// 1.获取sharedspf保存消息for
			sp = this.context.getSharedPreferences(USER_GROUP_SHAREDPREF,Context.MODE_PRIVATE);
			nowBean = GetUserUtil.getUser();
			//初始化数据
			//listView数据
        	messageListView = new MessageListView();
        	messageListView.initUI(rootView);
        	messageListView.setlistene(this);
			MessageLogic.initEmoji(context);
			// The verify banner is shown unless MainActivity.isVerify is set.
			rootView.findViewById(R.id.rl_verify).setVisibility(
					MainActivity.isVerify ? View.GONE : View.VISIBLE);
		} else if (MainActivity.isPublicNumLogin) {
			 try {
				// 1.获取sharedspf保存消息for
				sp = this.context.getSharedPreferences(USER_GROUP_SHAREDPREF, Context.MODE_PRIVATE);
				nowBean = GetUserUtil.getUser();
				//初始化数据
				//listView数据
				messageListView = new MessageListView();
				messageListView.initUI(rootView);
				messageListView.setlistene(this);
				//判断是否刷新listview
				isPage = true;
				if(nowBean != null){
					// A user with a non-empty fakeId is required; otherwise the user is sent to
					// login.
					if(nowBean.getFakeId() != null && "".equals(nowBean.getFakeId()) == false){
						MessageLogic.initEmoji(context);
						//加载数据
						if(NetworkUtil.checkNet(context)){
							//有网络
							messageListView.ll_no_network_title.setVisibility(View.GONE);
							
							// The service starts here only when no system notification is pending;
							// a true MainActivity.isPage is reset instead of starting it. onResume
							// covers the pending-notification case.
							if (SystemNotificationLogic.isShowNotification == false){
								if(MainActivity.isPage == false){
									_startServices();
								}else{
									MainActivity.isPage = false;
								}
							}
						}else{
							//没网络
							messageListView.ll_no_network_title.setVisibility(View.VISIBLE);
						}
						//获取消息
						getMessage();
					}else{
						//重新登录
						SystemLogic.toLogin(context);
					}
				}else{
					//重新登录
					SystemLogic.toLogin(context);
				}	
			} catch (Exception e) {
				// Any exception in setup is printed and swallowed, and the popup is still created.
				e.printStackTrace();
			}
			// The long-press popup exists only in public-account mode.
			popupWindow = new PopupWindowTools(context, this);
		}else{
			//没有授权登陆、也没有公众号登陆
			message_frageme_item_view.setVisibility(View.GONE);
		}
		TextView tv_verify = (TextView) rootView.findViewById(R.id.tv_verify);
		tv_verify.setText(Html.fromHtml("<u>马上认证 >></u>"));
		tv_verify.setOnClickListener(this);
	}

	/**
	 * Builds a synthetic row of type "4" for the newest fan and inserts it at index isInt. It is
	 * unread when the stored view time is older than the fan's add time; for example, look time
	 * 1000 and add time 1200 give "1". With no prefs it counts as read.
	 */
	private void newFansRemind(String nickName, long time,List<FansMessageBean> acountlistData,int isInt) {
		if (acountlistData != null) {
			FansMessageBean fansMessageBean = new FansMessageBean();
			fansMessageBean.setNickName(this.context.getResources().getString(
					R.string.message_new_fans));
			fansMessageBean.setContent(nickName);
			if (sp != null) {
				// A missing key reads as 0, so the row is unread for any positive add time.
				long lookTime = sp.getLong("LookNewFansTime", 0);
				if (lookTime >= time) {
					fansMessageBean.setNoRead("0");
				} else {
					fansMessageBean.setNoRead("1");
				}
			} else {
				fansMessageBean.setNoRead("0");
			}
			fansMessageBean.setDateTime(time + "");
			fansMessageBean.setType("4");
			acountlistData.add(isInt, fansMessageBean);
		}
	}

	/**
	 * 功能描述：启动后台服务
	 * 
	 * @Methods Name _startServices
	 */
	public void _startServices() {
		// Starts MessageService; its outcome returns through the broadcast handled by
		// ActivityReceiver.
		if(this.context != null){
            Intent intent = new Intent(this.context, MessageService.class);
			this.context.startService(intent);			
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (MainActivity.isAuthorizeLogin) {
			// 第一次查询数据
			reload = true;
			page = 1;
			getMessageOfAuthorization();
		} else {
			// 启动服务
			_startServices();
		}
	}

	@Override
	public void onRefresh() {
		// Shows the pull indicator (hidden again by hideLoading), or does nothing if that view is
		// missing. canRefresh lets only one refresh run until a result arrives.
		if(messageListView.ll_pull != null){
			messageListView.ll_pull.setVisibility(View.VISIBLE);
		}else{
			return;
		}
		if (canRefresh) {
			canRefresh = false;
			isPage = true;
			if (MainActivity.isAuthorizeLogin) {
				// 第一次查询数据
				reload = true;
				page = 1;
				getMessageOfAuthorization();
			} else {
				_startServices();
			}
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否是最后一行
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		int itemsLastIndex = messageListView.messageListView.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && isPage == false) {
			// isPage is set before the request so repeated idle events cannot start duplicate
			// loads.
			isPage = true;
			page++;
			getMessage();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saved so the list can return to this row after the chat screen triggers
		// isRefreshListView.
		listViewSelection = position;
		Object object = parent.getItemAtPosition(position);
		// In authorized mode, or whenever the row holds an AFansMessageBean, the chat opens with
		// the client open id, and the row's star is hidden at once.
		if(MainActivity.isAuthorizeLogin || object instanceof AFansMessageBean){
			AFansMessageBean aFansMessage = (AFansMessageBean) parent.getItemAtPosition(position);
			//传递服务号消息chatID
			Intent i = new Intent(context, ChatReplyActivity.class);
			i.putExtra("chatID", aFansMessage.getClientOpenStr());
			i.putExtra("fansName", aFansMessage.getName());
			i.putExtra("fansHead", aFansMessage.getHeadimgurl());
			startActivity(i);
			view.findViewById(R.id.message_item_text_button_star).setVisibility(View.GONE);

		}else{
			// Public-account rows carry their bean in the row view's tag.
			FansMessageBean fansMessageBean = (FansMessageBean) view.getTag();
			if (fansMessageBean != null) {
				MainActivity.isService = false;// 公众号消息列表
				// 点击昵称直接跳到相关信息
				String nickName = fansMessageBean.getNickName();
				String fakeid = fansMessageBean.getFakeID();
				// A row with both fakeid and nickname is a conversation. This activity registers
				// as the chat refresh callback, clears the local unread state and refreshes the
				// tab dot.
				if (null != fakeid && null != nickName) {
					BaseApplication.getInstanse().setiChatRefreshMessage(this);
					Intent intent = new Intent(context, ChatReplyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("nName", nickName);
					bundle.putString("fakeid", fakeid);
					bundle.putInt("newfans_label", 2);
					intent.putExtras(bundle);
					context.startActivity(intent);
					FansMessageLogic.clearFansMessageNoRead(fakeid);
					SetNoReadUtil.setNoRead();
					fansMessageBean.setNoRead("0");
					if(BaseApplication.getInstanse().getiRefreshTab() != null){
						//更新底部tab小圆点
						BaseApplication.getInstanse().getiRefreshTab().iRefreshTab(true);
					}
					// 通知评估进来过消息
					if (!AssessLogic.getIsCheckMessage()) {
						AssessLogic.setIsCheckMessage(true);
					}
				} else if (fansMessageBean.getType() == 4) {
					// 新增粉丝：记下查看时间，打开新关注粉丝
					sp.edit().putLong("LookNewFansTime", fansMessageBean.getDateTime()).commit();
					fansMessageBean.setNoRead("0");
					context.startActivity(new Intent(context, FansActivity.class));
				}

			}
		}


	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The bean is kept for popupWindowResult and the delete action. The popup is a quarter of
		// the screen wide, and returning true stops a click from also firing.
		itemLongMessages = (FansMessageBean) view.getTag();
		popupWindow.showPopupWindow(R.layout.view_tips_message, view,
				ScreenUtils.getScreenWidth(context) / 4);
		return true;
	}

	/**
	 * 功能描述：http相关结果返回处理
	 * 
	 * @Methods Name hideLoading
	 */
	private void hideLoading() {
		// Both views are null-checked because messageListView's children may be absent in some
		// layouts.
		if(messageListView.ll_pull != null){
			messageListView.ll_pull.setVisibility(View.GONE);
		}
		if(messageListView.swipeRefreshLayout != null){
			//停止加载
			messageListView.swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 功能描述： onDestroy
	 * 
	 * @Methods Name onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver is registered only in public-account mode in onResume, so it is
		// unregistered only under the same condition.
		if (MainActivity.isPublicNumLogin && activityReceiver != null) {
			// 注销下线广播接收
			context.unregisterReceiver(activityReceiver);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back: // 返回
			back();
			finish();
			break;
		case R.id.iv_title_detail: // 右侧按钮点击事件
			// 跳转更多界面
			startActivity(new Intent(thisActivity, MoreActivity.class));
			ExtensionLogic.saveAction(1000008, thisActivity);
			break;
		// Clears unread in storage first, then handler case 1 redraws the rows as read.
		case R.id.view_tips_message_read: // 全部标记已读
			FansMessageLogic.clearAllNoRead();
			handler.sendEmptyMessage(1);
			popupWindow.closePopupWindow();
			break;
		case R.id.view_tips_message_del: // 删除该对话
			// The tag map is the one built in popupWindowResult; only fakeID is used here.
			Map<String, String> maps = (Map<String, String>) view.getTag();
			if (maps != null) {
				String openID = maps.get("fakeID");
				if (openID != null && openID.length() > 0) {
					// 删除该对话
					long resultNum = FansMessageDB
							.hideFansMessage(openID);
					// The row is removed only when the database reports at least one hidden row
					// and an adapter exists; the removed bean is the one stored on long-press.
					if (resultNum > 0 && adapter != null) {
						List<FansMessageBean> acountlist = adapter.getList();
						acountlist.remove(itemLongMessages);
						adapter.notifyDataSetChanged();
					}
				}
			}
			popupWindow.closePopupWindow();
			break;
		case R.id.message_new_person: // 广告；诊断
			// The tag set on the banner entry chooses the target: community, operations course, or
			// diagnostic.
			String mostTag = (String) view.getTag();
			if (mostTag != null && mostTag.length() > 0) {
				if ("two".equals(mostTag)) { // 社区,控制显示消失
					Map<String, String> map = new HashMap<String, String>();
					map.put("postsType", "2");
					map.put("name",
							getResources().getString(R.string.communtity_top_two));
					StartIntent.getStartIntet().setIntentMap(context,
							CommunitytypeListActivity.class, map);
				} else if ("one".equals(mostTag)) { // 运营课
					// Per-user click counter stored under the fakeId key: 0 becomes 1, 1 or 2 are
					// incremented, and reaching 3 hides the entry in both views; values of 3 or
					// more stay as they are. For example, stored 2 becomes 3 and the entry is
					// hidden.
					if (nowBean == null || sp == null) return;
					int lineex = sp.getInt(nowBean.getFakeId(), 0);
					if(lineex != 0){
						if (lineex < 3) {
							lineex++;
							sp.edit().putInt(nowBean.getFakeId(), lineex).commit();
							if (lineex == 3) {
								messageView.goneNewFans(messageView.message_new_person);
								messageView.goneNewFans(messageListView.message_new_person);
							}
						}
					}else{
						sp.edit().putInt(nowBean.getFakeId(), 1).commit();
					}
					// Registers this activity for the iRefreshContent callback, which switches
					// MainActivity back to page 1.
					BaseApplication.getInstanse().setiRefreshContent(this);
					Map<String, Object> mapStr = new HashMap<String, Object>();
					mapStr.put("weburl","http://articles.example/wechat/bookArticle.php?id=12");
					mapStr.put("operational", true);
					String user_isOpen = GetUserUtil.getStringVules("login_user_ws"+nowBean.getFakeId(), "isOpen");
					// A stored isOpen of "1" opens the operations screen; otherwise MainActivity
					// is brought to the front on page 1 with the activities above it cleared.
					if(user_isOpen != null && user_isOpen.equals("1")){
						MainActivity.isNew = true;
						StartIntent.getStartIntet().setIntent(context,OperationalActivity.class);
					}else{
						MainActivity.isNew = true;
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtra("page", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				} else if ("diagnostic".equals(mostTag)) { // 诊断
					if (sp == null || nowBean == null) return;
					// Same counter rule as the course entry, kept under fakeId plus "_diagnostic".
					int lineex = sp.getInt(nowBean.getFakeId()+ "_diagnostic", 0);
					if (lineex != 0) {
						if (lineex < 3) {
							lineex++;
							sp.edit().putInt(nowBean.getFakeId()+ "_diagnostic", lineex).commit();
							if (lineex == 3) {
								messageView.goneNewFans(messageView.message_new_person);
								messageView.goneNewFans(messageListView.message_new_person);
							}
						}
					} else {
						sp.edit().putInt(nowBean.getFakeId()+ "_diagnostic", 1).commit();
					}
					BaseApplication.getInstanse().setiRefreshContent(this);
					StartIntent.getStartIntet().setIntent(context,DiagnosticActivity.class);
				}
			}
			break;
		case R.id.message_fans: // 广告；有奖加粉
			String mostRoll = (String) view.getTag();
			// The "addFans" tag opens paid add-fans when logged in under either mode, or
			// registration otherwise; any other tag opens the community help list.
			if (mostRoll.equals("addFans")) {
				// 无用户是注册
				if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {
					Intent intent = new Intent(this, PayAddFansActivity.class);
					intent.putExtra("spreadRole", "1");
					startActivity(intent);
				} else {
					StartIntent.getStartIntet().setIntentStrAction(context,RegisterCommitActivity.class,context.getString(R.string.generalize_platform));
				}
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("postsType", "1");
				map.put("detail", "help");
				map.put("name",
						getResources().getString(R.string.communtity_top_one));
				StartIntent.getStartIntet().setIntentMap(context,CommunitytypeListActivity.class, map);
			}
			break;
		case R.id.tv_verify: // 马上认证
			Intent intentVerify = new Intent(this, ArticleBaseWebActivity.class);
			intentVerify.putExtra("url", SettingURL.ADD_V_VERIFY);
			startActivity(intentVerify);
			break;
		case R.id.tv_no_network_title_refresh: // 请求网络
			// Retry: with a network it reloads by mode and refreshes the unread count; without one
			// the no-network bar stays visible.
			if (NetworkUtil.checkNet(context)) {
				messageListView.ll_no_network_title.setVisibility(View.GONE);
				if(MainActivity.isAuthorizeLogin) {
					// 第一次查询数据
					reload = true;
					page = 1;
					getMessageOfAuthorization();
				}else{
					// 启动服务
					_startServices();
				}
				SetNoReadUtil.setNoRead();
			}else{
				//没有网络
				messageListView.ll_no_network_title.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_no_network_title_layout:
			//跳到系统网络设置界面
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		case R.id.btn_quick_add_fans:// 有奖加粉
			ExtensionLogic.saveAction(10000004, context);
			Intent intent = new Intent(this, PayAddFansActivity.class);
			intent.putExtra("spreadRole", "1");
			startActivity(intent);
			break;
		case R.id.tv_authorize:// 授权提示
			startActivity(new Intent(thisActivity, MoreActivity.class));
			break;
		case R.id.btn_self_study:// 运营课
			ExtensionLogic.saveAction(1000007, context);
			StartIntent.getStartIntet().setIntent(this, OperateBookActivity.class);
			break;
		case R.id.tv_read_history_msg:// 查看历史消息
			ExtensionLogic.saveAction(10000002, context);
			// Only hides the overlay, so the history list beneath it is revealed.
			rlSpacePage.setVisibility(View.GONE);
			break;
		case R.id.iv_close:
			tv_authorize.setVisibility(View.GONE);
			iv_close.setVisibility(View.GONE);
			break;
		// Uses the account, ticket and referer captured by ActivityReceiver from the redirect URL;
		// the result comes back through onActivityResult.
		case R.id.btn_reloing_login: // 授权登录弹框重新登录
			ExtensionLogic.saveAction(50000012, context);
			ExtensionLogic.saveAction(50000005, context);
			Intent intent2 = new Intent(context, VerificationWeixinActivity.class);
			intent2.putExtra("weixin", weixinNumber);
			intent2.putExtra("ticket", ticket);
			intent2.putExtra("type", "message");
			intent2.putExtra("referer", loginValidateWeixinCodeUrl);
			intent2.putExtra("formRelogin", true);
			startActivityForResult(intent2, 1002);
			break;
		case R.id.btn_reloing_cancel: // 授权登录弹框取消登录
			ExtensionLogic.saveAction(50000011, context);
			break;
		case R.id.tv_login:// 重新登录
			ExtensionLogic.saveAction(50000012, context);
			ExtensionLogic.saveAction(50000005, context);
			Intent intent1 = new Intent(context, VerificationWeixinActivity.class);
			intent1.putExtra("weixin", weixinNumber);
			intent1.putExtra("ticket", ticket);
			intent1.putExtra("type", "message");
			intent1.putExtra("referer", loginValidateWeixinCodeUrl);
			intent1.putExtra("formRelogin", true);
			// Same launch as the relogin panel's button, plus isRelogin to mark that it came from
			// the title-bar link.
			intent1.putExtra("isRelogin", true);// 用来区别是否是点击重新登录
			startActivityForResult(intent1, 1002);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Authorized mode reloads page 1 on every resume, replacing the list; isPage blocks scroll
		// paging until that page lands.
		if (MainActivity.isAuthorizeLogin) {
			isPage = true;
			page = 1;
			reload = true;
			getMessageOfAuthorization();
		} else if (MainActivity.isPublicNumLogin) {
			// 开启消息广播
			if (activityReceiver == null) {
				activityReceiver = new ActivityReceiver();
				IntentFilter iFilter = new IntentFilter();
				iFilter.addAction(WEIXINHELPER_MESSAGE_MESSAGE);
				this.context.registerReceiver(activityReceiver, iFilter);
			}
			// A pending system notification is cancelled and replaced by a fresh service run and
			// unread recount.
			if (SystemNotificationLogic.isShowNotification) {
				// 取消通知栏提醒
				SystemNotificationLogic.cancelNotification();
				_startServices();
				SetNoReadUtil.setNoRead();
			}
		}
		super.onResume();
	}

	/**
	 * 获取粉丝数据并启动诊断线程
	 */
	public void getDiagnosticService() {
		// Requires a current user; fetches fan data, then runs DiagnosticThread in the background.
		if (nowBean != null) {
			FansLog.getFansData(context, null);
			DiagnosticThread thread = new DiagnosticThread();
			thread.start();
		}
	}

	/**
	 * @Field: ActivityReceiver
	 * @categary 功能描述：后台服务返回消息广播
	 */
	private class ActivityReceiver extends BroadcastReceiver {
		/**
		 * Every broadcast first hides the loading indicators and stops MessageService before its
		 * result is read.
		 */
		public void onReceive(Context context, Intent intent) {
			try {
				if (handler != null) {
					handler.sendEmptyMessage(GET_DATA);
				}
				if (intent.getAction().equals(
						MessageFragment.WEIXINHELPER_MESSAGE_MESSAGE)) {
					// 下线通知更新页面
					String strMsgs = intent.getStringExtra("strResult");// 获取返回值
					// The falg extra picks the branch: true goes to the account-verification
					// handling, false to the message-data handling.
					boolean falg = intent.getBooleanExtra("falg", false);// true失败false成功
					context.stopService(new Intent(context,MessageService.class));
					if (falg) {
						// 授权
						Map<String, String> strMap = JSONTool.getJsonStr(strMsgs);
						// The result must be a JSON object whose base_resp has err_msg "ok";
						// anything else ends handling. On success the user is saved and the outer
						// JSON is parsed again to get redirect_url.
						if (strMap == null || strMap.isEmpty()) {
							return;
						}
						
						strMap = JSONTool.getJsonStr(strMap.get("base_resp"));
						if (strMap != null && strMap.isEmpty() == false){
							if("ok".equals(strMap.get("err_msg"))){
								SharedPreferenceManager.insertUser(context,
										nowBean);
							}else{
								return;
							}
						}else{
							return;
						}
						strMap = JSONTool.getJsonStr(strMsgs);
						String redirect_url = strMap.get("redirect_url");
						// The redirect URL's contents choose between phone verification and code
						// verification.
						if (strMsgs.contains("validate_phone_tmpl")) {
							// 手机验证码页面
							String loginValidatePhoneUrl = "https://mp.weixin.qq.com"+ redirect_url;
							String phoneNumber = redirect_url.substring(
									redirect_url.indexOf("phone=") + 9,
									redirect_url.length());
							Intent intentPhone = new Intent(context,
									VerificationPhoneActivity.class);
							intentPhone.putExtra("phone", "+" + phoneNumber);
							intentPhone.putExtra("referer", loginValidatePhoneUrl);
							startActivityForResult(intentPhone, 100);
						} else if (strMsgs.contains("validate_wx_tmpl")) {
							// 判断手机SD卡是否存在
							if (SettingFile.isExistSD()) {
								// 以下是删除本地的图片
								String str = Environment
										.getExternalStorageDirectory()
										+ "/weixinHelper/phototempd/weixinqrcode.jpeg";
								String where = MediaStore.Images.Media.DATA
										+ " LIKE ?";
								String[] selectionArgs = { str };
								context.getContentResolver()
										.delete(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												where, selectionArgs);
							}
							// 微信验证码页面
							loginValidateWeixinCodeUrl = "https://mp.weixin.qq.com"
									+ redirect_url;
							// 取出微信号
							weixinNumber = redirect_url
									.substring(
											redirect_url.indexOf("bindalias") + 10,
											redirect_url
													.indexOf(
															"&",
															redirect_url
																	.indexOf("bindalias")));
							ticket = redirect_url
									.substring(
											redirect_url.indexOf("appticket=") + 10,
											redirect_url.lastIndexOf("&bindalias"));

							// 保存提交form表单的微信号
							nowBean.setBdWeixinNumber(weixinNumber);
							// Registers for refreshMessage so a successful relogin can reload the
							// list, then shows the relogin panel.
							BaseApplication.getInstanse().setiMessageWxRefresh(MessageFragment.this);
							// 将取得的微信号保存到本地文件
							GetUserUtil.updateUser(nowBean);
							reloginDialog();
						}
					} else {
						// 不授权
						if(BaseApplication.getInstanse() != null){
							if(BaseApplication.getInstanse().getIstartService() != null){
								BaseApplication.getInstanse().getIstartService().iStartService(true);
							}

						}
						
						// Diagnostics run when no last-run time is stored, or when
						// TimeUtil.lastTwoTime reports the stored time as due.
						if (nowBean != null) {
							String diagnostic = GetUserUtil
									.getTimeLastTime(nowBean.getFakeId()
											+ "_check_diagnosticTime_update",
											nowBean.getFakeId());
							if (diagnostic == null || "".equals(diagnostic)) {
								getDiagnosticService();// 调用服务
							} else {
								// 当前时间是否大于保存时间+两天
								if (TimeUtil.lastTwoTime(diagnostic)) {
									getDiagnosticService();// 调用服务
								}
							}
						}

						// The bottom view is built at most once and shared with the list's banner
						// entries.
						if (messageView == null) {
							messageView = new MessageView(context,MessageFragment.this, sp);
							layoutView = messageView.showBottomView();
							messageView.setChageView(messageListView.message_new_person,
									messageListView.message_fans,messageListView.message_item_btm_title);
						}
						// With "0", an empty message is sent with code 0 and a null obj, so case 0
						// shows the bottom block and cancelAnimation(null, 0) shows the static
						// tips.
						if (strMsgs != null && strMsgs.equals("0")) {
							// 没有取到数据
							hideLoading();
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else if (strMsgs != null && strMsgs.equals("1")) {
							// 第一次查询数据
							adapter = null;
							isPage = true;
							page = 1;
							// 获取本地数据库数据
							Messages.getMessageLocalDatasFromDB(context, page, handler, "", 1);
							hideLoading();
						}else if(strMsgs != null && strMsgs.equals("2")){
							//上拉无变化
							hideLoading();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();				
			}
		}
	}

	/*************************************************************************
	 * 
	 * 标题栏处理部分功能
	 */

	private void back() {
		// Starts MainActivity first if it is not running, so leaving this screen does not end the
		// app's task.
		if (!((App) getApplication()).isExistForMainActivity()) {
			startActivity(new Intent(thisActivity, MainActivity.class));
		}
	}

	/*************************************************************************
	 * 重新登录布局
	 */
	private void reloginDialog() {
		findViewById(R.id.rl_loginOverdue).setVisibility(View.VISIBLE);
	}

	/*************************************************************************
	 * 
	 * 广告；新粉下拉
	 * 
	 * @param refreshRed
	 */
	@Override
	public void iRefreshContent(int refreshRed) {
		// 刷新底部tab,控制显示消失
		if (MainActivity.isPublicNumLogin) {
			// Switches MainActivity to page 1 and unregisters itself, so each registration is
			// answered once.
			MainActivity.statChoosePage(1);
			BaseApplication.getInstanse().setiRefreshContent(null);
		}
	}

	/*************************************************************************
	 * 
	 * 刷新数据
	 * 
	 * @param refreshRed
	 */
	@Override
	public void refreshMessage(boolean refreshRed) {
		if (MainActivity.isPublicNumLogin) {
			// Unregisters itself first. The authorized branch inside runs only when both login
			// flags are true.
			BaseApplication.getInstanse().setiMessageWxRefresh(null);
			if (MainActivity.isAuthorizeLogin) {
				page = 1;
				reload = true;
				getMessageOfAuthorization();
			} else {
				// 启动服务
				_startServices();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void callBackData(Object data) {
	}

	@Override
	public void callBackProgress(Double data) {
	}

	/*************************************************************************
	 * 
	 * 方法描述：长按弹框处理
	 * 
	 * @Method: popupWindowResult
	 */
	@Override
	public void popupWindowResult(View view) {
		// Runs when the popup's view is ready. Both buttons get this activity as listener and the
		// same map tag carrying the long-pressed fakeID.
		if (view == null || itemLongMessages == null) return;
		TextView readTextView = (TextView) view.findViewById(R.id.view_tips_message_read);
		TextView delTextView = (TextView) view.findViewById(R.id.view_tips_message_del);
		readTextView.setOnClickListener(this);
		delTextView.setOnClickListener(this);

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("index", "0");
		maps.put("fakeID", itemLongMessages.getFakeID());
		readTextView.setTag(maps);
		delTextView.setTag(maps);
	}

	@Override
	public void isRefreshListViewOnItem() {
		// 刷新底部tab,控制显示消失
		if (MainActivity.isPublicNumLogin) {
			// Only redraws the adapter for the current mode; no data is fetched.
			BaseApplication.getInstanse().setiMessageWxRefresh(null);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (MainActivity.isAuthorizeLogin) {
			if (aMessageAdapter != null) {
				aMessageAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * 返回结果处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any launch returning 10002 reloads page 1
		// (authorized) or restarts the service.
		if(resultCode == 10002){
			if (MainActivity.isAuthorizeLogin) {
				// 第一次查询数据
				page = 1;
				reload = true;
				getMessageOfAuthorization();
			}else{
				// 启动服务
				_startServices();
			}
		}
	}
	
	//按键操作
	@Override
	public void onBackPressed() {
		// Ensures MainActivity exists before the default back handling finishes this activity.
		back();
		super.onBackPressed();
	}

	@Override
	public void isRefreshListView() {
		if (MainActivity.isPublicNumLogin || MainActivity.isAuthorizeLogin) {
			// Arms the replace-and-restore path in handler case 22, unregisters the chat callback
			// and re-reads the current page.
			isListViewFalg = true;
			BaseApplication.getInstanse().setiChatRefreshMessage(null);
			getMessage();
		}
	}
}
