/*
 * Shows a community post's detail on the fans screen, with links to public account pages, a
 * detector web page and follow actions. The post comes from the "map" extra, and getNetData
 * requests it with the post id, the viewer's fake id and the author's fake id. Each response
 * returns through callBackData, where isAttention, falgRefresh and falgparsie choose between
 * drawing and reloading. Follow requests go through OpenWXTool; the result returns through
 * resultAttention, which reloads the detail.
 */
package com.jaldevik.weixinmh.fun.community;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;
import com.jaldevik.weixinmh.fun.information.PublicDetailsActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;

import java.util.HashMap;
import java.util.Map;

public class CommunityDetailFansActivity extends CommonBaseWXMHActivity implements IAttentionResult{

	private CommunityDetailFansView communityDetailFansView;
	// 传递过来的map.
	private Map<String, String> map;
	// 是否刷新界面数据
	private boolean falgRefresh = true;
	// 点赞
	private boolean falgparsie = false;
	// 用户信息实体.
	private UserBean nowUser;
	/**
	 * True when the post author's follow button started the action; the next callBackData then
	 * only reloads without drawing.
	 */
	private boolean isAttention = false;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		communityDetailFansView = new CommunityDetailFansView(this,R.layout.activity_community_detail_fans);
		setContentView(communityDetailFansView);
		communityDetailFansView.setListenr(this);
		nowUser = GetUserUtil.getUser();
		communityDetailFansView.setVisProgressBar(false);
		// Needs pID and FakeID for loading; if the extra is missing or empty, no request is made.
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		if (map != null && !map.isEmpty()) {
			// A detail of "help" clears falgBack, so the back button opens CommunityFansActivity
			// before finishing.
			if ("help".equals(map.get("detail"))) {
				falgBack = false;
			}
		}
		getNetData();
	}
	/**
	* 得到评论数据,
	*/ 
	private void getNetData() {
		if (map != null && !map.isEmpty()) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("postsID", map.get("pID"));
			// fansID is the user's fake id when a user exists, and empty otherwise.
			if (nowUser != null) {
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
		// Both the avatar and the name of a comment open that commenter's public account, keyed by
		// PC_FakeID.
		case R.id.activity_community_detail_fans_item_head:
		case R.id.activity_community_detail_fans_item_username:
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
		case R.id.ll_back:
			if (falgBack) {
				finish();
			} else {
				StartIntent.getStartIntet().setIntentMap(this,
						CommunityFansActivity.class, map);
				finish();
			}
				break;
		// 爆款探测器 tag
		case R.id.activity_community_book:
			// The detector page opens only for a non-empty tag and a known user, whose fake id is
			// passed as fakeID.
			Map<String, String> typeMaps = (Map<String, String>) v.getTag();
			if (typeMaps != null && !typeMaps.isEmpty()) {
				if(nowUser != null){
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
				// The header's tag map is changed in place; fakeID becomes the post author's
				// FakeID.
				maps.put("fakeID", this.map.get("FakeID"));
				maps.put("weekRank", 1);
				maps.put("hot", "");
				maps.put("district", "");
				StartIntent.getStartIntet().startIntentPutActivity(this,
						PublicDetailsActivity.class, maps);
			}
			break;
		case R.id.frame_dialog_kown:
			//关闭弹框.
			communityDetailFansView.setGoneFrame();
			break;
		case R.id.top_attention_imageview:
			isAttention = true;
			addAttention(v, true);
			break;
		case R.id.view_attention_fans_iamge:
			isAttention = false;
			addAttention(v, false);
			break;
		default:
			break;
		}
	}
	/**
	 * 关注.
	 * @param v
	 * @param isFlag
	 */
	public void addAttention(final View v, final boolean isFlag) {
		// Without either login flag, the user is sent to RegisterCommitActivity with the add-fans
		// help text instead of following.
		if (!MainActivity.isAuthorizeLogin
				&& !MainActivity.isPublicNumLogin) {
			if (!MainActivity.isAuthorizeLogin
					&& !MainActivity.isPublicNumLogin) {
				StartIntent.getStartIntet().setIntentStrAction(this,
						RegisterCommitActivity.class, getString(R.string.add_fans_help));
			} else {
				StartIntent.getStartIntet().setIntent(this, AttentionHelpActivity.class);
			}
		} else {
			// 点击了关注.
			@SuppressWarnings("unchecked")
			Map<String, String> reapMaps = (Map<String, String>) v.getTag();
			// Registers for resultAttention before the follow flow starts; resultAttention
			// unregisters it again.
			BaseApplication.getInstanse().setiAttentionResult(this);
			if (reapMaps != null && !reapMaps.isEmpty()) {
				Map<String, String> attentionMap = new HashMap<String, String>();
				// With no current user, attentionMap stays empty but is still passed to
				// openWxCopy.
				if (nowUser != null) {
					// isFlag true builds the post-author request (ident "2", P_ID); false builds
					// the commenter request (ident "1", PC_ID, PC_PostsID).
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
						attentionMap.put("PC_ID",
								reapMaps.get("PC_ID"));
						attentionMap.put("fID", nowUser.getFakeId());
						attentionMap.put("P_FakeID",reapMaps.get("P_FakeID"));
						attentionMap.put("ident", "1");
						attentionMap.put("PC_PostsID",
								reapMaps.get("PC_PostsID"));
					}
				}
				try {
					String wxName = reapMaps.get("wxName");
					// A missing name or the literal "(null)" falls back to the display name.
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

	@Override
	public void callBackData(final Object object) {
		super.callBackData(object);
		if (isAttention) {
			isAttention = false;
			falgRefresh = true;
			getNetData();
		} else {
				// The first response after a load is drawn and clears falgRefresh. When falgparsie
				// is set, the next response starts another load instead.
				if (falgRefresh) {
					falgRefresh = false;
					communityDetailFansView.setVisProgressBar(true);
					communityDetailFansView.setUIData(object, map,nowUser);
				}
				if (falgparsie) {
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
			communityDetailFansView.setVisProgressBar(false);
			// 执行一次刷新数据
			BaseApplication.getInstanse().setRefreshList(false);
			falgRefresh = true;
			getNetData();
		}
	}
	@Override
	public void resultAttention(Map<String, String> attentionMap) {
		// After a follow, switches the top follow icon, unregisters the callback and reloads.
		communityDetailFansView.chagetop_attention_imageview();
		BaseApplication.getInstanse().setiAttentionResult(null);
		falgRefresh = true;
		getNetData();
	}
}
