/*
 * Runs a keyword search over invite candidates and pages through the results in a list, where the
 * user can send an invite from a row. A search, from the keyboard action or the search button,
 * resets paging to the first page and replaces the list. Scrolling to the bottom while idle
 * requests the next page and appends it. Both paths go through getNetData, whose reply arrives in
 * callBackData, and the flags isInviteFlag, isPage and isReslut tell that callback whether to
 * accept the reply, append it or replace the list. Tapping a row opens its detail screen, and the
 * invite button opens a confirmation dialog whose confirm calls ExtensionLogic.addAcceptSpread.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请接单
 */
public class ExtensionInviteSearchActivity extends CommonBaseWXMHActivity
		implements SwipeRefreshLayout.OnRefreshListener, IDialog, IAddAcceptSpread, AbsListView.OnScrollListener,
		TextView.OnEditorActionListener {
	// ===========================================================
	// View
	// ===========================================================
	// 所有邀请列表view
	private ExtensionInviteView extensionListAllView;
	private DialogTools dialogTools;
	// ===========================================================
	// Adapter
	// ===========================================================
	private ExtensionInviteAdapter extensionInviteAdapter;
	// ===========================================================
	// 变量
	// ===========================================================
	private UserBean nowBean;
	// 类型
	private String strType;
	/**
	 * Row map of the invite button last tapped. The dialog's confirm reads its fakeID, so it must
	 * still hold that row when the user confirms.
	 */
	private Map<String, String> mapOrder;
	/**
	 * True while a reply is awaited. callBackData clears it, so only the first reply after each
	 * request changes the list.
	 */
	private boolean isInviteFlag = true;
	/**
	 * Set by onScroll to the position of the last visible row, and compared with the last list
	 * position when scrolling stops.
	 */
	private int visibleLastIndex = 0;// 下标的最大索引
	private int page = 1;
	private int pageSize = 10;// 当前页大小
	/**
	 * Permits a next-page load. It is cleared when a load starts and set again only when a reply
	 * brings a non-empty list.
	 */
	private boolean isPage = true;
	/**
	 * True for a fresh search, whose results replace the list; false for a page load, whose
	 * results are appended.
	 */
	private boolean isReslut = false;// 判断是否是搜索
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionListAllView = new ExtensionInviteView(this, R.layout.activity_extension_checkstatus_search);
		setContentView(extensionListAllView);
		// setListenr must run before setSearchUI, which wires the search and back buttons to the
		// listener stored here.
		extensionListAllView.setListenr(this);
		nowBean = GetUserUtil.getUser();
		// Sent as "sid" with every search and passed on to the detail screen.
		strType = getIntent().getStringExtra("strType");
		extensionListAllView.setSearchUI(this);
	}

	private void getNetData() {
		if (nowBean != null) {
			// An empty keyword shows a toast and sends no request.
			if (extensionListAllView.search_all_list_edit.getText().toString() == null
					|| extensionListAllView.search_all_list_edit.getText().toString().length() <= 0) {
				ShowToast.showToast(R.string.lack_search_condition, this);
				return;
			}
			extensionListAllView.setVisProgressBar(false);
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("fakeID", nowBean.getFakeId());
			params.put("sid", strType);
			// 第几页
			params.put("n", "" + page);
			// 一页显示多少条数据
			params.put("p", "" + pageSize);
			// 搜索内容
			params.put("where", extensionListAllView.search_all_list_edit.getText().toString());
			// Sends page n with p rows per page, e.g. n=2 and p=10 for the second page of ten. The
			// reply comes back through callBackData.
			logicApiNetData.execute(SettingURL.getInviteList, params, "");
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The row's data map is carried as the row view's tag; rows without one, or with an empty
		// one, are ignored.
		Map<String, String> mapData = (Map<String, String>) view.getTag();
		if (mapData != null && !mapData.isEmpty()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", mapData.get("fakeID"));
			map.put("sid", strType);
			map.put("status", "1");
			StartIntent.getStartIntet().setIntentMap(this, ExtensionUserDetailActivity.class, map);
		}
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		// A null reply, or one that arrives after the flag is cleared, leaves the list unchanged
		// but still restores the progress bar below.
		if (obj != null && isInviteFlag) {
			isInviteFlag = false;
			Map<String, Object> map = JSONTool.getStrOperationJson("" + obj);
			if (map != null && !map.isEmpty()) {
				List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "data");
				if (list != null && !list.isEmpty()) {
					// A non-empty page re-arms scrolling for the next page.
					isPage = true;
					// The first successful reply creates and attaches the adapter, whether it came
					// from a search or from a page load.
					if (extensionInviteAdapter == null) {
						extensionInviteAdapter = new ExtensionInviteAdapter(this, list);
						extensionInviteAdapter.setOl(this);
						extensionListAllView.setAdapter(extensionInviteAdapter);
					} else {
						if (!isReslut) {
							List<Map<String, String>> listAll = extensionInviteAdapter.getList();
							// Appends to the rows already shown, e.g. 10 shown rows plus a page of
							// 10 gives 20.
							for (Map<String, String> map2 : list) {
								listAll.add(map2);
							}
							extensionInviteAdapter.setList(listAll);
						} else {
							extensionInviteAdapter.setList(list);
						}
					}
				} else if (isReslut && extensionInviteAdapter != null) {
					extensionInviteAdapter.setList(new ArrayList<Map<String, String>>());
				}
			}
		}
		extensionListAllView.setVisProgressBar(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.invite_list_item_extension_order:
			// Remembered for the confirm button, which acts on this row after the dialog closes.
			mapOrder = (Map<String, String>) v.getTag();
			if (mapOrder == null || mapOrder.isEmpty()) {
				break;
			}
			// Only rows whose hasInvite is "1" can be invited; any other value shows the
			// already-invited toast.
			if ("1".equals(mapOrder.get("hasInvite"))) {
				// The dialog is built once and reused for later rows.
				if (dialogTools == null) {
					dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.dialog_business_view);
				}
				dialogTools.show();
			} else {
				CommonToast.show(R.string.already_invite, this);
			}
			break;
		case R.id.dialog_business_view_qx:
			dialogTools.dismiss();
			break;
		case R.id.dialg_business_view_qd:
			dialogTools.dismiss();
			// Sends invite type "2". The read count is sent as text only when positive, e.g. 3
			// gives "3" and 0 gives an empty string.
			ExtensionLogic.addAcceptSpread(mapOrder.get("fakeID"), strType, "2", this, nowBean.getToken(), "", "", "",
					ExtensionLogic.getReadNum() <= 0 ? "" : ExtensionLogic.getReadNum() + "", this);
			break;
		case R.id.search_cancle:// 点击搜索
			hideSoftKeyboard();
			// Same reset as the keyboard search action: back to page 1, replace mode, and accept
			// the next reply.
			page = 1;
			isReslut = true;
			isInviteFlag = true;
			getNetData();
			break;
		case R.id.search_all_list_back:
			hideSoftKeyboard();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void resultDialogView(View view) {
		TextView textView = (TextView) view.findViewById(R.id.dialog_business_title);
		textView.setText(R.string.confirm_invite_tip);
		// Both buttons route to this activity's onClick, which is why onClick handles the dialog's
		// ids.
		view.findViewById(R.id.dialg_business_view_qd).setOnClickListener(this);
		view.findViewById(R.id.dialog_business_view_qx).setOnClickListener(this);
	}

	@Override
	public void IAddResultData(boolean isflag) {
		// Marks the row chosen in onClick when isflag is true.
		if (isflag) {
			extensionInviteAdapter.setAdapteChageView(mapOrder);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Compared with the last visible position. For example, with 20 rows this is 19; if
		// onScroll reports first visible 13 and 7 visible, that gives 13+7-1=19, so stopping there
		// loads the next page.
		int itemsLastIndex = extensionListAllView.activity_extensoin_checkstatus_listview.getCount() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
			// 滚动到底部时加载下一页
			if (isPage) {
				// The page number advances before the request, and isPage blocks further loads
				// until a non-empty reply arrives.
				page++;
				isPage = false;
				isInviteFlag = true;
				isReslut = false;
				getNetData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is consumed. Other actions return false so their
		// default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideSoftKeyboard();
			page = 1;
			isReslut = true;
			isInviteFlag = true;
			getNetData();
			return true;
		}
		return false;
	}
}
