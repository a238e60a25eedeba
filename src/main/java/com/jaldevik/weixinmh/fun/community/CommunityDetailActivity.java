/*
 * Shows one community post with its comments and lets the user like a comment, reply, follow
 * someone, open linked pages, or post a comment. The post comes from the "map" extra, and
 * getNetData asks for it with the post id, the viewer's fake id and the author's fake id. Every
 * request's response returns through callBackData. There the flags falgRefresh, falgparsie and
 * isAttention decide whether to draw the data or ask again, so a like or a comment is shown by a
 * fresh load. Changes in the layout height are sent to the handler as MSG_RESIZE to track the soft
 * keyboard; when it closes, the draft and the reply target are cleared.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.ResizeLayout;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加精详情精活 .
 */
@SuppressWarnings("deprecation")
public class CommunityDetailActivity extends CommonBaseWXMHActivity
		implements IAttentionResult, ResizeLayout.OnResizeListener, View.OnTouchListener {

	/**
	 * The view holds the layout, the reply bar and the progress bar; every screen update in this
	 * class goes through it.
	 */
	private CommunityDetailView communityDetailView;
	// 传递过来的map.
	private Map<String, String> map;
	// 是否刷新界面数据
	private boolean falgRefresh = true;
	// 点赞
	private boolean falgparsie = false;
	// 用户信息实体.
	private UserBean nowUser;
	// 1 软键盘.变大 2 软键盘.变小
	private final int MSG_RESIZE = 100;
	/**
	 * BIGGER and SMALLER travel as arg1 of an MSG_RESIZE message; BIGGER means the layout grew
	 * back, that is, the keyboard closed.
	 */
	private final int BIGGER = 1;
	private final int SMALLER = 2;
	// 禁言标记, "0" 表示可以发言.
	private String shutUp = "";
	// 回复.
	private Map<String, String> replyMap; 
	/**
	 * Set just before addAttention: true for the post author's follow button, false for a
	 * commenter's. While it is true, the next callBackData only reloads the detail and draws
	 * nothing.
	 */
	private boolean isAttention = false;
	/**
	 * True while the keyboard is up, as judged from OnResize; onTouch uses it to close the
	 * keyboard on a touch elsewhere.
	 */
	private boolean isSoftKeyboard = false;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		communityDetailView = new CommunityDetailView(this,R.layout.activity_community_detail);
		setContentView(communityDetailView);
		communityDetailView.setListenr(this);
		nowUser = GetUserUtil.getUser();
		communityDetailView.setVisProgressBar(false);
		// The extra carries pID (post), FakeID (author), nametitle, detail and shutUp. If it is
		// missing or empty, no title is set and getNetData sends no request.
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		if (map != null && !map.isEmpty()) {
			communityDetailView.setBackTitleContent(map.get("nametitle"));
			// A detail of "help" clears falgBack, so the back button opens
			// CommunitytypeListActivity before finishing; shutUp is read in both branches.
			if ("help".equals(map.get("detail"))) {
				falgBack = false;
				shutUp = map.get("shutUp");
			} else {
				shutUp = map.get("shutUp");

			}
		}
		// The reply bar posts its hide-keyboard message to this same handler, where
		// messageCallBack handles it under MSG_HIDE_KEYBOARD.
		communityDetailView.activity_community_detail_reply.setHandler(mMyHandler);
		getNetData();
	}
	/**
	* 得到评论数据,
	*/ 
	private void getNetData() {
		// fansID is the current user's fake id, or empty when no user or id is known; the response
		// is handled in callBackData.
		if (map != null && !map.isEmpty()) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("postsID", map.get("pID"));
			if (nowUser != null && nowUser.getFakeId() != null) {
				maps.put("fansID", nowUser.getFakeId());
			} else {
				maps.put("fansID", "");
			}
			maps.put("personID", map.get("FakeID"));
			logicApiNetData.execute(SettingURL.CommDetails, maps, "");
			
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 爆款探测器 tag
		case R.id.activity_community_book:
			// Only a known user may open the detector page, because fakeID is taken from nowUser.
			if (nowUser != null) {
				Map<String, String> typeMaps = (Map<String, String>) v.getTag();
				if (typeMaps != null && !typeMaps.isEmpty()) {
					Map<String, Object> contentMap = new HashMap<String, Object>();
					contentMap.put("weburl", typeMaps.get("P_BookUrl"));
					contentMap.put("operational", true);
					contentMap.put("webtitle", "");
					contentMap.put("imageurl","");
					contentMap.put("id",typeMaps.get("P_BookID"));
					contentMap.put("fakeID",nowUser.getFakeId());
					StartIntent.getStartIntet().setIntentObjectMap(this,
							ArticleWebViewActivity.class, contentMap);
				}
			}
			break;
		case R.id.activity_community_item_top_head:
		case R.id.activity_community_item_top_username:
			// 文化社区 到公众号详情
			Map<String, Object> maps = (Map<String, Object>) v.getTag();
			if (maps != null && !maps.isEmpty()) {
				// The header's tag map is changed in place: fakeID is overwritten with the post
				// author's FakeID before the map is passed on.
				maps.put("fakeID", this.map.get("FakeID"));
				maps.put("weekRank", 1);
				maps.put("hot", "");
				maps.put("district", "");
				StartIntent.getStartIntet().startIntentPutActivity(this,
						PublicDetailsActivity.class, maps);
			}
			break;
		case R.id.activity_community_detail_item_head:
			// A comment's avatar opens that commenter's public account, keyed by PC_FakeID.
			Map<String, String> pmaps = (Map<String, String>) v.getTag();
			if (pmaps != null && !pmaps.isEmpty()) {
				Map<String, Object> publicMaps = new HashMap<String, Object>();
				publicMaps.put("fakeID", pmaps.get("PC_FakeID"));
				publicMaps.put("weekRank", 1);
				publicMaps.put("hot", "");
				publicMaps.put("district", "");
				StartIntent.getStartIntet().startIntentPutActivity(this,
						PublicDetailsActivity.class, publicMaps);
			}
			break;
		case R.id.detail_item_rightiamge_linearlayout:
		case R.id.activity_community_detail_item_rightiamge:
			praise(v);
			break;
		case R.id.ll_back:
			if (falgBack) {
				finish();
			} else {
				if (this.map != null) {
					StartIntent.getStartIntet().setIntentMap(this,
							CommunitytypeListActivity.class, map);
				}
				finish();
			}
			break;
		// 关注. 点击了已经关注.
		case R.id.view_attention_click:
			// The follow control on a comment row; clearing isAttention lets the next callBackData
			// draw normally.
			isAttention = false;
				addAttention(v, false);
			break;
		case R.id.top_attention_imageview:
			isAttention = true;
			addAttention(v, true);
			break;
		case R.id.activity_community_detail_item_username:
		case R.id.activity_community_relativelayout:
			replyTie(v);
			break;
		case R.id.edittext_add_send:
			// Sending needs one of the two login flags, and shutUp must be exactly "0"; any other
			// value, including the empty default, shows the forbid-speak toast.
			if (MainActivity.isAuthorizeLogin
					|| MainActivity.isPublicNumLogin) {
				if ("0".equals(shutUp)) {
					if (map != null && !map.isEmpty()) {
						// Marks the next response as the result of a write, so callBackData
						// reloads the detail instead of drawing this response.
						falgparsie = true;
						Map<String, String> commmaps = new HashMap<String, String>();
						logicApiNetData = new LogicAPINetData(this);
						// With a reply target picked by replyTie, the comment goes under
						// PC_PostsID with parentID PC_ID; otherwise it is a top-level comment on
						// the post's pID.
						if (replyMap != null && !replyMap.isEmpty()) {
							commmaps.put("fakeID", nowUser.getFakeId());
							commmaps.put("content",
									communityDetailView.activity_community_detail_reply
											.getContentStr());
							commmaps.put("postsID",
									replyMap.get("PC_PostsID"));
							commmaps.put("parentID", replyMap.get("PC_ID"));
						} else {
							commmaps.put("fakeID", nowUser.getFakeId());
							commmaps.put("content",
									communityDetailView.activity_community_detail_reply
											.getContentStr());
							commmaps.put("postsID", map.get("pID"));
						}
						// The typed text was already copied into commmaps above, so the edit text
						// and the reply target can be cleared before the request runs.
						communityDetailView.setVisProgressBar(false);
						
						hideSoftKeyboard();// 隐藏软键盘.
						
						// 清除editText数据.
						communityDetailView.activity_community_detail_reply.getChageEditText();
						// 清除回复人.
						if (replyMap != null) {
							replyMap.clear();
						}
						logicApiNetData.execute(SettingURL.SendComment,
								commmaps, "");
					}
				} else {
					ShowToast.showToast(R.string.forbid_speak, this);
				}
			} 
			break;
		default:
			break;
		}
	}

	/**
	 * 回复. 记录被回复的评论并显示回复人.
	 * @param v
	 */
	@SuppressWarnings("unchecked")
	private void replyTie(final View v) {
		// The tag is stored as it is; a null or empty tag leaves no target, because the send path
		// checks for both.
		replyMap = (Map<String, String>) v.getTag();
		if (replyMap != null && !replyMap.isEmpty()) {
			communityDetailView.activity_community_detail_reply
					.setTextName(replyMap.get("name") + ":");
		}
	}

	/**
	 * 点赞.
	 * @param v
	 */
	@SuppressWarnings("unchecked")
	private void praise(final View v) {
		Map<String, String> rightmap = (Map<String, String>) v.getTag();
		// No request is made without a non-empty tag and a known user. The liked comment is given
		// as type "2" with TypeID PC_ID.
		if (rightmap != null && !rightmap.isEmpty() && nowUser != null) {
			logicApiNetData = new LogicAPINetData(this);
			falgparsie = true;
			Map<String, String> praiseMap = new HashMap<String, String>();
			praiseMap.put("type", "2");
			praiseMap.put("TypeID", rightmap.get("PC_ID"));
			praiseMap.put("fake", nowUser.getFakeId());
			logicApiNetData.execute(SettingURL.PraiseURL, praiseMap, "");
			
		}

	}

	/**
	 * 关注.
	 * @param v
	 * @param isFlag
	 */
	@SuppressWarnings("unchecked")
	private void addAttention(final View v, final boolean isFlag) {
		// Needs a non-empty fake id. The activity registers itself with the application so that
		// resultAttention is called, and it unregisters there.
		if (nowUser != null && nowUser.getFakeId() != null
				&& nowUser.getFakeId().length() > 0) {
			Map<String, String> reapMaps = (Map<String, String>) v.getTag();
			BaseApplication.getInstanse().setiAttentionResult(this);
			if (reapMaps != null && !reapMaps.isEmpty()) {
				Map<String, String> attentionMap = new HashMap<String, String>();
				// isFlag true builds the post-author request (ident "2", P_ID); false builds the
				// commenter request (ident "1", PC_ID, PC_PostsID).
				if (isFlag) {
					attentionMap.put("P_FakeID",
							reapMaps.get("P_FakeID"));
					attentionMap.put("parentID", "");
					attentionMap.put("fID", nowUser.getFakeId());
					attentionMap.put("P_FakeID",
							reapMaps.get("P_FakeID"));
					attentionMap.put("ident", "2");
					attentionMap.put("P_ID", reapMaps.get("P_ID"));
				} else {
					attentionMap.put("PC_FakeID",
							reapMaps.get("PC_FakeID"));
					attentionMap.put("PC_ID", reapMaps.get("PC_ID"));
					attentionMap.put("fID", nowUser.getFakeId());
					attentionMap.put("P_FakeID",
							reapMaps.get("P_FakeID"));
					attentionMap.put("ident", "1");
					attentionMap.put("PC_PostsID",
							reapMaps.get("PC_PostsID"));
				}
				try {
					String wxName = reapMaps.get("wxName");
					// A missing name or the literal text "(null)" falls back to the display name.
					if(wxName == null || "(null)".equals(wxName)){
						wxName =  reapMaps.get("name");
					}
					OpenWXTool.openWxCopy(this, wxName,attentionMap, isAttention,"Detail");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackData(final Object object) {
		super.callBackData(object);
		// Trace for a like: falgparsie is true and falgRefresh is false, so the like response is
		// not drawn. The falgparsie branch then sets falgRefresh and calls getNetData, and the
		// next response is drawn, which clears falgRefresh again.
		if (isAttention) {
			isAttention = false;
			falgRefresh = true;
			getNetData();
		} else {
			if (falgRefresh) {
				falgRefresh = false;
				communityDetailView.setVisProgressBar(true);
				List<Map<String, Object>> resultMap = JSONTool
						.getResultStr("" + object);
				if (resultMap != null && !resultMap.isEmpty()) {
					Map<String, Object> iauthentication = JSONTool.jsonMap(
							resultMap.get(0), "data");
					if (iauthentication != null && !iauthentication.isEmpty()) {
						shutUp = iauthentication.get("shutup").toString();
					}
				}
				communityDetailView.setUIData(object, map,nowUser);
			}
			if (falgparsie) {
				// After a write, the reply target is dropped so the next comment goes to the post.
				replyMap = null;
				falgparsie = false;
				falgRefresh = true;
				getNetData();
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 进入其他界面是否需要刷新界面
		if (BaseApplication.getInstanse().isRefresh()) {
			BaseApplication.getInstanse().setRefresh(false);
			communityDetailView.setVisProgressBar(false);
			// 执行一次刷新数据
			BaseApplication.getInstanse().setRefreshList(false);
			falgRefresh = true;
			getNetData();
		}
	}

	// 关注点击事件.
	@Override
	public void resultAttention(Map<String, String> attentionMap) {
		// Called after a follow action: the top follow icon is switched, the callback is
		// unregistered and the detail is reloaded.
		communityDetailView.chagetop_attention_imageview();
		BaseApplication.getInstanse().setiAttentionResult(null);
		falgRefresh = true;
		getNetData();
	}

	// 判断键盘变化.
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A shrinking height means the keyboard opened; for example, 1800 to 1100 gives SMALLER,
		// while a growing or equal height gives BIGGER. The change is queued on mMyHandler and
		// handled in messageCallBack.
		int change = SMALLER;
		// 高度变小说明软键盘弹出.
		if (h < oldh) {
			change = SMALLER;
		} else {
			change = BIGGER;
		}
		Message msg = new Message();
		msg.what = MSG_RESIZE;
		msg.arg1 = change;
		mMyHandler.sendMessage(msg);
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		// 隐藏键盘.
		case EmojiAddRelativeLayout.MSG_HIDE_KEYBOARD:
			InputMethodManager manager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case MSG_RESIZE:
			// Keyboard closed: the draft and the reply target are dropped, so a reply must be
			// chosen again. Keyboard opened: the bottom area is hidden.
			if (msg.arg1 == BIGGER) {
				isSoftKeyboard = false;
				// 清除editText数据.
				communityDetailView.activity_community_detail_reply.getChageEditText();
				// 清除回复人.
				replyMap = null;
			} else {
				communityDetailView.setBottomGone();
				isSoftKeyboard = true;
			}
			break;
		default:
			break;
		}
	}
	// 点击其他地方.清除数据.
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to normal handling; the draft is cleared only on the
		// first touch while the keyboard is up.
		if (isSoftKeyboard) {
			isSoftKeyboard = false;
			communityDetailView.activity_community_detail_reply.getChageEditText();
			// 清除回复人.
			replyMap = null;
			hideSoftKeyboard();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Drops the header image's drawable before the base class tears down.
		releaseImageView(communityDetailView.activity_community_iamge);
		super.onDestroy();
	}
	// 回收资源.
	private void releaseImageView(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();//第一步: 获取当前视图的图片
			if (drawable != null) {
				// Clearing the callback stops the drawable from holding a reference to the view.
				drawable.setCallback(null);//第二步: 将图片的回调函数设置为空
				imageView.setImageDrawable(null);//第三步: 将当前视图的图片和背景设置为null
				imageView.setBackgroundDrawable(null);
			}
		}
	}

}
