/*
 * Shows the user's live ranking. onCreate reads a RankRecord from the "mapsile" extra, makes sure
 * the account has a fake id, binds the views and starts a RankingLoadTask. readCachedRank and
 * refreshRank, both package-private, turn a stored result and the record into the rank texts. The
 * title bar closes the screen and the share button opens a share popup. onResp turns an SDK
 * response code into a toast.
 */
package com.jaldevik.weixinmh.fun.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.json.RankJsonParser;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.model.RankInfo;
import com.jaldevik.weixinmh.model.RankRecord;
import com.jaldevik.weixinmh.model.RankStorage;
import com.jaldevik.weixinmh.tools.ChatSession;
import com.jaldevik.weixinmh.tools.FakeIdLoader;
import com.jaldevik.weixinmh.tools.RankRenderer;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.view.SharePopupWindow;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class RanKingActivity extends Activity implements View.OnClickListener,
		IWXAPIEventHandler {

	private View contentView;
	private LinearLayout titleBar;
	private TextView titleText;
	private TextView rankValueText;
	private TextView shareText;
	private TextView nameText;
	private TextView scoreText;
	private TextView countText;
	private TextView rankText;
	private TextView rankTextLast;
	/**
	 * Record passed in through the intent. Its value supplies both the name text and the rank
	 * number.
	 */
	private RankRecord mapInfo;
	private ImageView titleIcon;

	/**
	 * mapInfo must already be set because the name text reads its value, which is why onCreate
	 * loads it before calling this.
	 */
	private void initViews() {
		titleBar = (LinearLayout) findViewById(R.id.maincontentLayout);
		titleText = (TextView) findViewById(R.id.mainTitleText);
		titleText.setText("实时排名");

		titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleBar.setOnClickListener(this);
		rankValueText = (TextView) findViewById(R.id.rank_value_text);
		shareText = (TextView) findViewById(R.id.share_button);
		shareText.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.name_value_text);
		scoreText = (TextView) findViewById(R.id.score_value_text);
		countText = (TextView) findViewById(R.id.sendcount_value_text);
		rankText = (TextView) findViewById(R.id.percentage_value_text);
		rankTextLast = (TextView) findViewById(R.id.percentage_value_last_text);

		nameText.setText(mapInfo.getValue());

	}

	Account userInfo;
	RankInfo rankInfo;

	/**
	 * Starts FakeIdLoader only when an account exists and its fake id is null or empty. With no
	 * account nothing is loaded.
	 */
	private void loadUserInfo() {
		userInfo = AccountManager.getAccount();
		if (userInfo != null && (userInfo.getFakeId() == null || userInfo.getFakeId().equals(""))) {
			FakeIdLoader.load(RanKingActivity.this);
		}
	}

	/**
	 * 读取上一个数据的缓存
	 */
	final RankInfo readCachedRank() {
		// Returns the parsed cached rank, or null when the stored text is null or empty or fails
		// to parse.
		try {
			String cached = storage.load();
			if (cached != null && !cached.equals("")) {
				return RankJsonParser.parse(cached);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	int rankPosition;
	RankStorage storage = new RankStorage();
	private View.OnClickListener popupClickListener = new RankingShareClickListener(
			this);
	/**
	 * 刷新实时的排名，刷新数据
	 */
	final void refreshRank() {
		// mapInfo and rankInfo must both be non-null, and the record's value must be an integer
		// string, e.g. "12" sets rank 12. Otherwise the exception is printed and the texts keep
		// their old contents.
		try {
			rankValueText.setText(mapInfo.getValue());
			rankInfo.setRank(Integer.parseInt(mapInfo.getValue()));
			rankPosition = rankInfo.getRank();
			// The renderer fills the six text views from the rank and total, and its returned
			// string replaces cachedJson.
			cachedJson = new RankRenderer(this, rankPosition,
					rankInfo.getTotal(), shareText, nameText, scoreText, countText,
					rankText, rankTextLast).render();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts empty until refreshRank stores a render result.
	 */
	String cachedJson = "";
	/**
	 * Built with a reference to this activity.
	 */
	Handler resultHandler = new RankingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_activity_layout);
		// The decor view is kept as the anchor for the share popup.
		contentView = getWindow().getDecorView();
		try {
			// A missing or wrong-typed extra ends in the catch below, leaving the screen shown
			// without its views bound or data loaded.
			mapInfo = (RankRecord) getIntent().getSerializableExtra("mapsile");
			loadUserInfo();
			initViews();
			RankingLoadTask rankingTask = new RankingLoadTask(
					RanKingActivity.this);
			rankingTask.execute("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maincontentLayout:
			finish();
			break;
		case R.id.share_button:
			ChatSession.prepare();
			// A new popup is built on each tap and shown at the bottom center of the window.
			popupWindow = new SharePopupWindow(
					this, popupClickListener);
			popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	SharePopupWindow popupWindow;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this exact request and result code pair opens the login screen and closes this one.
		// Any other result only goes to the superclass.
		if (requestCode == 666 && resultCode == 6666) {
			// 跳转到登陆
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(final BaseResp baseResp) {
		int result = 0;
		// -4 maps to the deny message, -2 to cancel and 0 to success. Every other code shows the
		// unknown message.
		switch (baseResp.errCode) {
		case -4:
			result = R.string.errcode_deny;
			break;
		case -2:
			result = R.string.errcode_cancel;
			break;
		case 0:
			result = R.string.errcode_success;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(getParent(), result, Toast.LENGTH_LONG).show();
	}
}
