/*
 * Lists a public account's materials in three tabs and sends a chosen item to a contact. initData
 * installs the layout, reads the current Account, the loading text and the "tofakeid" extra, and
 * requests the article list. Each tab change sets mediaType, shows a LoadingDialog and requests
 * that tab's list through MessageSender with a matching callback. onItemClick reads the tapped
 * entry from items and calls MessageSender.sendMedia with the account, the item id, fakeId and
 * mediaType, so mediaType must match the list on screen.
 */
package com.jaldevik.weixinmh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.adapter.CacheCleaner;
import com.jaldevik.weixinmh.dialog.LoadingDialog;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.net.MessageSender;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材列表
 * 
 */
public class MaterialActivity extends BaseWMHActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	
	private TextView backView;
	/**
	 * Raw list; onItemClick casts the entry at the tapped position to JSONObject, so every entry
	 * must be one.
	 */
	ArrayList items;
	ListView listView;
	private String loadingMessage;
	/** 加载框 */
	LoadingDialog loadingDialog;
	/**
	 * Keeps initData from issuing the first article request twice on this instance.
	 */
	private boolean dataLoaded = false;
	private Account account;
	/** 回复联系人的fakeId */
	private String fakeId = null;
	/** 媒体类型: 图文:10，图片:2，语音:3 */
	int mediaType = 10;
	
	@Override
	protected void initViews() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tab_menu);
		backView = (TextView) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.materials_list);
		backView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_material);
		account = AccountManager.getAccount();
		items = new ArrayList();
		loadingMessage = getResources().getString(R.string.loading);
		if (!dataLoaded) {
			loadMaterials();
			dataLoaded = true;
		}
		fakeId = this.getIntent().getStringExtra("tofakeid");
	}

	/**
	 * 加载素材列表
	 */
	public void loadMaterials() {
		// Reset to 10 because this method also serves the articles tab, and onItemClick chooses
		// its article branch by this value.
		mediaType = 10;
		loadingDialog = new LoadingDialog(MaterialActivity.this, loadingMessage);
		loadingDialog.show();
		String requestUrl = "https://mp.weixin.qq.com/cgi-bin/appmsg?begin=0&count=10&t=media/appmsg_list" +
				"&type=" + mediaType + "&action=list&token=";
		MessageSender.request(new ArticleListCallback(this), account,
				requestUrl);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch builds a new loadingDialog before its request; an id matching no tab does
		// nothing.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.my_materials:
			loadMaterials();
			break;
		case R.id.my_videos:
			mediaType = 2;
			loadingDialog = new LoadingDialog(MaterialActivity.this, loadingMessage);
			loadingDialog.show();
			String requestUrlImage = "https://mp.weixin.qq.com/cgi-bin/filepage?type=2&begin=0&count=10&t=media/list&token=";
			MessageSender.request(new FileListCallback(this), account,
					requestUrlImage);
			break;
		case R.id.my_audios:
			mediaType = 3;
			loadingDialog = new LoadingDialog(MaterialActivity.this, loadingMessage);
			loadingDialog.show();
			String requestUrlAudio = "https://mp.weixin.qq.com/cgi-bin/filepage?type=3&begin=0&count=10&t=media/list&token=";
			MessageSender.request(new AudioListCallback(this), account,
					requestUrlAudio);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				this.finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		CacheCleaner.clear();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 媒体文件fileId
		String fileId = null;
		try {
			// Appending to "" turns whatever get returns into a string; if the key is absent, the
			// JSONException is printed and fileId stays null.
			fileId = "" + ((JSONObject) items.get(position)).get("file_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (mediaType == 10) {// 图文
				String mid = ((JSONObject) items.get(position)).get("content_url")
						+ "";
				// Cuts the media id out of the content URL. For "...&mid=123&idx=1" the first cut
				// gives "mid=123&", the second "=123", and dropping the first character leaves
				// "123". If a marker is missing or out of order, substring throws and the catch
				// below ends the tap with nothing sent.
				mid = mid.substring(mid.indexOf("mid"), mid.indexOf("idx"));
				mid = mid.substring(mid.indexOf("="), mid.indexOf("&"));
				fileId = mid.substring(1, mid.length());
				MessageSender.sendMedia(
						new ArticleDetailCallback(this),
						account, fileId, fakeId, mediaType);
			} else {
				MessageSender.sendMedia(
						new MediaDetailCallback(this),
						account, fileId, fakeId, mediaType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
