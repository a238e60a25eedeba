/*
 * Lists a user's mass-send history fetched from the server and lets the user pick an article to
 * promote. onResume reloads the user. With a token and no adapter yet, it requests the first batch
 * through HistoryrecordLogic and shows a loading dialog; without a token it shows a login dialog.
 * callBackData handles two kinds of result, told apart by isCommit: article rows, which create or
 * extend HistoryMainAdapter, and the server reply to a finished promotion. Clicking an article
 * opens ExtensionBrowseActivity with request code 12. Result code 13 then posts the chosen
 * article's data to SettingURL.finishPromotion, and a successful reply closes this screen.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionBrowseActivity;
import com.jaldevik.weixinmh.fun.login.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryMainActivity extends CommonBaseWXMHActivity implements
		AbsListView.OnScrollListener, IDialog {
	private LoadingDialog loadingDialog;

	private HistoryMainView historyRecordView;
	private HistoryrecordLogic historyrecordLogic;
	private HistoryMainAdapter adapter;
	private UserBean userBean;
	/**
	 * Batch counter: the first request sends 0 as the start, later ones send page * pageSize, so
	 * page 2 starts at row 40.
	 */
	private int page = 0;
	private int pageSize = 20;
	private int visibleLastIndex = 0;
	/**
	 * Sent to the server as sid when a promotion is finished.
	 */
	private String strType = "";
	/** 为true时允许上拉加载下一页 */
	private boolean isPage = true;
	/** true时回调数据为文章列表，false时为提交推广的结果 */
	private boolean isCommit = true;
	/** 选择推广文章数据 */
	private Map<String, String> mapChoose;

	/**
	 * Created on the first showDialog call and reused after that.
	 */
	private DialogTools dialogTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 列表界面布局
		historyRecordView = new HistoryMainView(this,
				R.layout.activity_history_list);
		setContentView(historyRecordView);
		historyRecordView.setListenr(this);
		historyRecordView.setBackTitleContent("返回");
		historyRecordView.setTitleContent("群发历史");

		userBean = GetUserUtil.getUser();
		strType = getIntent().getStringExtra("strType");
		historyrecordLogic = new HistoryrecordLogic();
		loadingDialog = new LoadingDialog(thisActivity,
				getString(R.string.loading));
	}

	/**
	 * Both dialog buttons route their clicks to this activity's onClick: the right one opens
	 * login, the left one only dismisses.
	 */
	private void showDialog() {
		if (dialogTools == null) {
			dialogTools = new DialogTools(thisActivity, R.style.dialog,
					new IDialog() {

						@Override
						public void resultDialogView(View view) {
							TextView tvv = (TextView) view
									.findViewById(R.id.tv_dialog_content);
							tvv.setText("需要账号登录才能选取图文素材");
							TextView tv = (TextView) view
									.findViewById(R.id.tv_dialog_layout_right);
							tv.setOnClickListener(HistoryMainActivity.this);
							tv.setText("去登录");
							view.findViewById(R.id.tv_dialog_layout_left)
									.setOnClickListener(
											HistoryMainActivity.this);
						}
					}, R.layout.dialog_double_btn_layout);
		}
		dialogTools.show();
	}

	@Override
	protected void onResume() {
		userBean = GetUserUtil.getUser();
		// The user is read again on every resume, so coming back from LoginActivity with a token
		// loads the list from offset 0 when no rows are shown yet. Without a token, the login
		// dialog is shown.
		if (!TextUtils.isEmpty(userBean.getToken())) {
			if (adapter == null) {
				// 第一次会默认获取
				page = 0;
				// The start value is 0 here, the same as page * pageSize for page 0.
				historyrecordLogic.getArticleLists(this, userBean, page, pageSize,
						this);
				loadingDialog.show();
			}
		} else {
			showDialog();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the top article and the later articles of a multi-article row land here; the
		// clicked view's tag holds that article's map.
		case R.id.activity_group_item:
			setChooseItemData(v);
			break;
		case R.id.item_more_layout_item:
			setChooseItemData(v);
			break;
		case R.id.tv_dialog_layout_right:
			dialogTools.dismiss();
			Intent intent = new Intent(thisActivity, LoginActivity.class);
			intent.putExtra("isArticleLogin", true);
			startActivity(intent);
			break;
		case R.id.tv_dialog_layout_left:
			dialogTools.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置选中数据
	 * 
	 * @Description:点击的数据获取
	 */
	private void setChooseItemData(View v) {
		if (adapter != null) {
			// The tag is the item map built by HistoryMainAdapter, which has mapItem and date_time
			// copied into it.
			mapChoose = (Map<String, String>) v.getTag();
			if (mapChoose != null && !mapChoose.isEmpty()) {
				// 设置数据到推广文章浏览
				Map<String, Object> map = new HashMap<String, Object>();
				// Only content_url is forwarded; the rest of mapChoose is kept for
				// onActivityResult.
				map.put("spreadLink", mapChoose.get("content_url"));
				// Request code 12 is the one onActivityResult checks.
				StartIntent.getStartIntet().setMapObjectActivityResult(map,
						this, ExtensionBrowseActivity.class, 12);
			} else {
				ShowToast.showToast("未选择推广文章", this);
			}
		}
	}

	@Override
	public void callBackData(Object tag) {
		super.callBackData(tag);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// isCommit is set false only in onActivityResult just before the promotion request, so
		// every other callback is handled as an article list.
		if (isCommit) {
			List<Map<String, String>> listsChild = (List<Map<String, String>>) tag;
			if (listsChild != null && !listsChild.isEmpty()) {
				if (adapter == null) {
					adapter = new HistoryMainAdapter(this, listsChild);
					adapter.setOl(this);
					historyRecordView.setAdapter(adapter);
				} else {
					List<Map<String, String>> list = adapter.getList();
					if (list != null) {
						for (Map<String, String> mapItem : listsChild) {
							list.add(mapItem);
						}
						adapter.setList(list);
					}
					// Re-enables scroll paging after a non-empty batch; an empty batch returns
					// early and leaves isPage false, which stops paging.
					isPage = true;
				}
			} else {
				if (adapter == null) {
					// An empty first load shows the login dialog, not an empty list.
					showDialog();
				}
				return;
			}
		} else {
			// Reset before parsing, so the next callbacks are handled as lists again even when
			// this result fails.
			isCommit = true;
			// The tag is turned into a string and parsed; a null or unsuccessful result shows a
			// tip and keeps the screen open.
			ResultBean resultBean = DataParse.getInstance().actionDataParse(
					String.valueOf(tag));
			if (resultBean != null && resultBean.isSuccess()) {

				finish();
			} else {
				ShowToast.showTipOfResult(thisActivity, resultBean);
				return;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (NetworkUtil.checkNet(HistoryMainActivity.this)) {
			// lastIndex is adapter.getCount(), so the fetch fires when the bottom visible row is
			// the last row.
			int itemsLastIndex = adapter.getCount() - 1;
			int lastIndex = itemsLastIndex + 1;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				// 如果是最后一页，则不让再往上追加数据了
				if (isPage) {
					isPage = false;
					page = page + 1;
					// Example: after the first batch, page becomes 1 and the request starts at
					// offset 20.
					historyrecordLogic.getArticleLists(this, userBean,
							page * pageSize, pageSize, this);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 根据获取的文章返回选择
		 */
		if (requestCode == 12 && resultCode == 13) {
			historyRecordView.setVisProgressBar(false);
			// Marks the next callBackData call as the promotion reply.
			isCommit = false;
			if (mapChoose != null && !mapChoose.isEmpty()) {
				try {

					String mapItem = mapChoose.get("mapItem");
					// The multi_item JSON text stored under mapItem has CRLF pairs removed before
					// it is parsed as a JSONArray.
					String strArray = mapItem.replaceAll("\r\n", "");
					JSONArray jsonArray = new JSONArray(strArray);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", strType);
					map.put("status", "3");
					map.put("spreadLink", mapChoose.get("content_url"));
					map.put("spreadJson", jsonArray);
					map.put("spreadSeq", mapChoose.get("seq"));
					map.put("spreadArticleTime", mapChoose.get("date_time"));
					logicApiNetData = new LogicAPINetData(this);
					logicApiNetData.execute(SettingURL.finishPromotion, map, "");
				} catch (JSONException e) {
					// A parse failure is only printed: no request is sent, and isCommit stays
					// false.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void resultDialogView(View view) {

	}

}
