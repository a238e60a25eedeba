/*
 * Lets the user write either a reply to a post or a reply to an existing comment, and sends it
 * with a SendCommentTask. onCreate reads a map from the starting intent, and that map's "activity"
 * entry chooses the mode and the title. onClick checks the text and builds the request parameters
 * from that map and the current account. onResult, reached once the task reports back, sets the
 * application refresh flag, re-enables submit and closes the screen.
 */
package com.jaldevik.weixinmh.fun.community;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.BaseActivity;
import com.jaldevik.weixinmh.common.net.task.SendCommentTask;
import com.jaldevik.weixinmh.common.ui.ToastUtil;
import com.jaldevik.weixinmh.entity.Account;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class CommunityReplyActivity extends BaseActivity {
	/**回复区编辑栏*/
	private ReplyBar replyBar;
	private Account account;
	/**发送回复信息得map*/
	private Map postInfo;
	/**判断时发帖还是回复*/
	private boolean isNewPost = true;
	/**回复task*/
	private SendCommentTask sendTask;
	
	@Override
	public void onResult(Object paramObject) {
		super.onResult(paramObject);
		BaseApplication.getInstance().setNeedRefresh(true);
		this.replyBar.setSubmitEnabled(true);
		finish();
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.replyarea_post:
			// Without a logged-in account the tap is ignored.
			if (account != null) {
				showProgress();
				sendTask = new SendCommentTask(this);
				Map params = new HashMap();
				if (replyBar.getContent() != null && replyBar.getContent().length() > 0) {
					// A reply to a post targets it by "pID"; a reply to a comment uses
					// "PC_PostsID" instead and adds the comment's "PC_ID" as parentID.
					if (isNewPost) {
						params.put("fakeID", account.getFakeId());
						params.put("content", replyBar.getContent());
						params.put("postsID", (String)postInfo.get("pID"));
					} else {
						params.put("fakeID", account.getFakeId());
						params.put("content", replyBar.getContent());
						params.put("postsID", (String)postInfo.get("PC_PostsID"));
						params.put("parentID", (String)postInfo.get("PC_ID"));
						
					}
					// Submit stays disabled while the request runs, so a second tap cannot send a
					// duplicate; onResult turns it back on.
					replyBar.setSubmitEnabled(false);
					sendTask.execute("http://api.example/app/?t=wechat_ExchangeAPI&a=SendComment&", params, "");
					
				}else {
					ToastUtil.show("内容不能为空", this);
					return;
				}
				
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replyBar = new ReplyBar(this, R.layout.person_communication_replyarea);
		setContentView(replyBar);
		replyBar.setClickListener(this);
		replyBar.initTitleBar();
		replyBar.initInputArea();
		account = AccountManager.getCurrentAccount();
		postInfo = (Map) getIntent().getSerializableExtra("map");
		replyBar.setSubmitText("提交");
		// With no map, or an empty one, the title is left as the layout sets it and isNewPost
		// stays true.
		if (postInfo != null && !postInfo.isEmpty()) {
			if ("reply".equals(postInfo.get("activity"))) {
				isNewPost = false;
				replyBar.setTitleText("回复");
			}else {
				replyBar.setTitleText("回帖");
			}
		}
	}
}
