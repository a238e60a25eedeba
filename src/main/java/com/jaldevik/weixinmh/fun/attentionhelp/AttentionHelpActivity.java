/*
 * Opens WeChat and, in the same tap, reports a follow action to the server through
 * SettingURL.addPersonFans. The caller passes three intent extras: an id map ("map"), a flag
 * ("booleanFlag") and a screen type ("typeActivity"). The type picks which request builder runs,
 * and the flag picks which ids from the map fill the request. When the server replies, the same
 * map is passed to the application-wide attention result listener, if one is registered.
 */
package com.jaldevik.weixinmh.fun.attentionhelp;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.Map;

public class AttentionHelpActivity extends CommonBaseWXMHActivity implements View.OnClickListener {

	private AttentionHelpView attentionHelpView;

	private Map<String, String> mapImageView;

	private UserBean nowBean;

	private boolean isAttention;

	private String typeActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attentionHelpView = new AttentionHelpView(this, R.layout.attention_help);
		setContentView(attentionHelpView);

		attentionHelpView.setListenr(this);

		nowBean = GetUserUtil.getUser();

		// Unchecked cast: the extra must be a serializable Map<String, String>. If it is absent,
		// mapImageView is null and both request builders return without sending anything.
		mapImageView = (Map<String, String>) getIntent().getSerializableExtra(
				"map");

		// Defaults to false when the caller leaves out the extra, which selects the else branch in
		// both request builders.
		isAttention = getIntent().getBooleanExtra("booleanFlag", false);

		typeActivity = getIntent().getStringExtra("typeActivity");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_open_wechat:
			// WeChat opens before any request is built. A typeActivity other than "Attention" or
			// "Detail", including null, still opens WeChat but sends nothing; the literal-first
			// equals keeps null from throwing.
			OpenWXTool.openWeiXin(this);
			if ("Attention".equals(typeActivity)) {
				attentionAdd();
			} else if ("Detail".equals(typeActivity)) {
				detailAttention();
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * With the flag set, only fansID is taken from the map and ownerID, ident and postsID stay
	 * empty. Otherwise fakeID is used as both person and owner, with ident "2" and the map's
	 * postsID.
	 */
	private void attentionAdd() {
		if (nowBean == null || mapImageView == null || mapImageView.isEmpty()) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		if (isAttention) {
			map.put("personID", mapImageView.get("fansID"));
			map.put("parentID", "");
			map.put("fID", nowBean.getFakeId());
			map.put("ownerID", "");
			map.put("ident", "");
			map.put("postsID", "");
		} else {
			map.put("personID", mapImageView.get("fakeID"));
			map.put("parentID", "");
			map.put("fID", nowBean.getFakeId());
			map.put("ownerID", mapImageView.get("fakeID"));
			map.put("ident", "2");
			map.put("postsID", mapImageView.get("postsID"));
		}
		// Uses the inherited logicApiNetData field; the server reply comes back through
		// callBackData.
		logicApiNetData = new LogicAPINetData(this);
		logicApiNetData.execute(SettingURL.addPersonFans, map, "");
	}

	/**
	 * With the flag set, the request targets the post's author (P_FakeID, P_ID) with ident "2".
	 * Otherwise it targets the commenter (PC_FakeID, parent PC_ID) with ident "1", while the owner
	 * stays the post's author.
	 */
	private void detailAttention() {
		if (nowBean == null || mapImageView == null || mapImageView.isEmpty()) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		if (isAttention) {
			map.put("personID", mapImageView.get("P_FakeID"));
			map.put("parentID", "");
			map.put("fID", nowBean.getFakeId());
			map.put("ownerID", mapImageView.get("P_FakeID"));
			map.put("ident", "2");
			map.put("postsID", mapImageView.get("P_ID"));
		} else {
			map.put("personID", mapImageView.get("PC_FakeID"));
			map.put("parentID", mapImageView.get("PC_ID"));
			map.put("fID", nowBean.getFakeId());
			map.put("ownerID", mapImageView.get("P_FakeID"));
			map.put("ident", "1");
			map.put("postsID", mapImageView.get("PC_PostsID"));
		}
		logicApiNetData = new LogicAPINetData(this);
		logicApiNetData.execute(SettingURL.addPersonFans, map, "");
	}

	@Override
	public void callBackData(Object data) {
		// Runs for any reply without looking at its content. The listener receives the caller's
		// original map, not server data.
		super.callBackData(data);
		if (BaseApplication.getInstanse() != null) {
			if (BaseApplication.getInstanse().getiAttentionResult() != null) {
				BaseApplication.getInstanse().getiAttentionResult()
						.resultAttention(mapImageView);
			}
		}
	}
}
