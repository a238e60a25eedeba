/*
 * Searches spread orders by the text in the search box and shows the results as a paged list whose
 * rows open a detail screen or a code screen. A new search, from the keyboard search action or the
 * cancel button, resets page to 1 and marks the next result as a replacement. Scrolling to the
 * last row and stopping asks for the following page and marks that result for appending.
 * getNetData sends the query, and callBackData applies one result per request through the
 * isAddFalg flag, creating the adapter on the first non-empty result. Dialog buttons handled in
 * onClick either send an accept request for mapSid or open the fans screen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.jaldevik.weixinmh.fun.community.CommunityFansActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionListAllsearchActivity extends CommonBaseWXMHActivity implements SwipeRefreshLayout.OnRefreshListener,
        IAddAcceptSpread, IDialog, AbsListView.OnScrollListener, TextView.OnEditorActionListener, IAddUserData {
    /**
     * Stays null until the first non-empty result creates it; addUserData and IAddResultData use
     * it to refresh mapSid's row.
     */
    private ExtensionListAllAdapter extensionListAllAdapter;
    private ExtensionListAllView extensionListAllView;
    private DialogTools dialogTools;
    /**
     * Row map whose sid the confirm button sends in the accept request, and whose row the adapter
     * refreshes afterwards.
     */
    private Map<String, String> mapSid;
    /**
     * Set to true just before each request and cleared by the first callBackData, so only one
     * result is applied per request; later callbacks are ignored until the next search or page
     * load.
     */
    private boolean isAddFalg = true;
    /**
     * Fan threshold that resultDialogView writes into the text of the failed-acceptance dialog.
     */
    private String requestFans;
    /**
     * Chooses the layout filled in resultDialogView: true fills the fan-requirement dialog, false
     * fills the accept confirmation.
     */
    private boolean isAddType = true;
    // 统计加载到底部的标志
    private int visibleLastIndex = 0;
    /**
     * Page index starting at 1, sent as parameter n; each new search resets it to 1 and scroll
     * paging increments it.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * False while a next-page request is pending, which blocks further page loads; callBackData
     * sets it back to true whatever the response.
     */
    private boolean isPage = true;
    /**
     * Read once in onCreate; getNetData sends nothing while it is null.
     */
    private UserBean nowBean;
    private boolean isReslut = false;//是否用新结果替换列表

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        extensionListAllView = new ExtensionListAllView(ExtensionListAllsearchActivity.this,
                R.layout.activity_extension_search_all_list);
        setContentView(extensionListAllView);
        extensionListAllView.setListenr(this);
        nowBean = GetUserUtil.getUser();
        // No request is made here, so the list stays empty until a search starts from the keyboard
        // or the cancel button.
        extensionListAllView.setSearchUI(this);
    }

    /**
     * Sends the page, the page size and the search text under nowBean's fakeID. With an empty
     * search box it shows the missing-condition toast and sends nothing, so flags set by the
     * caller stay as they were.
     */
    private void getNetData() {
        if (nowBean != null) {
            logicApiNetData = new LogicAPINetData(
                    ExtensionListAllsearchActivity.this);
            Map<String, String> parMap = new HashMap<>();
            parMap.put("fakeID", nowBean.getFakeId());
            parMap.put("n", page + "");
            parMap.put("p", pageSize + "");
            if (extensionListAllView.search_all_list_edit.getText().toString() == null
                    || extensionListAllView.search_all_list_edit.getText().toString().length() <= 0) {
                ShowToast.showToast(R.string.lack_search_condition, ExtensionListAllsearchActivity.this);
            } else {
                parMap.put("where", extensionListAllView.search_all_list_edit.getText().toString());
                logicApiNetData.execute(SettingURL.getSpreadList, parMap, "");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        @SuppressWarnings({"unchecked"})
        Map<String, String> map = (Map<String, String>) view.getTag();
        // isMine values 0 to 3 all route the same way: hasOtherAccept N opens the order detail
        // with the whole row map, and Y opens the code screen with only the sid. Any other value
        // of either key does nothing.
        if (null != map && !map.isEmpty()) {
            if ("0".equals(map.get("isMine")) || "1".equals(map.get("isMine"))) {
                if ("N".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentMap(ExtensionListAllsearchActivity.this,
                            ExtensionOrderDetailActivity.class, map);
                } else if ("Y".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentStrAction(ExtensionListAllsearchActivity.this,
                            ExtensionOrderCodeActivity.class, map.get("sid"));
                }
            } else if ("2".equals(map.get("isMine")) || "3".equals(map.get("isMine"))) {
                if ("N".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentMap(ExtensionListAllsearchActivity.this,
                            ExtensionOrderDetailActivity.class, map);
                } else if ("Y".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentStrAction(ExtensionListAllsearchActivity.this,
                            ExtensionOrderCodeActivity.class, map.get("sid"));
                }
            }
        }
    }

    @Override
    public void callBackData(Object response) {
        super.callBackData(response);
        // A null response skips the list update but still re-enables paging at the end.
        if (null != response) {
            String json = String.valueOf(response);
            Map<String, Object> map = JSONTool.getStrOperationJson(json);
            if (isAddFalg) {
                isAddFalg = false;
                if (null != map && !map.isEmpty()) {
                    List<Map<String, String>> jsonArrayList = JSONTool.getJsonArrayList(map, "data");
                    if (null != jsonArrayList && !jsonArrayList.isEmpty()) {
                        // The first non-empty result builds the adapter. After that, isReslut
                        // chooses between appending a page (false) and replacing the list with a
                        // fresh search (true). An empty data array leaves the list unchanged, so a
                        // search with no matches keeps the previous rows.
                        if (extensionListAllAdapter == null) {
                            extensionListAllAdapter = new ExtensionListAllAdapter(this, jsonArrayList);
                            extensionListAllAdapter.setOl(this);
                            extensionListAllView.setAdapter(extensionListAllAdapter);
                        } else if (!isReslut) {//下拉时数据添加
                            // Appends to the adapter's own list and hands it back through setList,
                            // so the new rows appear after the old ones.
                            List<Map<String, String>> list = extensionListAllAdapter.getList();
                            for (Map<String, String> map2 : jsonArrayList) {
                                list.add(map2);
                            }
                            extensionListAllAdapter.setList(list);
                        } else {
                            extensionListAllAdapter.setList(jsonArrayList);
                        }
                    }
                }
            }
        }
        isPage = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Button labelled confirm in the accept dialog: dismisses it and sends the accept
            // request with nowBean's fakeId and token and mapSid's sid. The read count from
            // ExtensionLogic goes as text, for example 250 as "250", or as an empty string when it
            // is zero or less.
            case R.id.dialog_business_view_qx:
                dialogTools.dismiss();
                ExtensionLogic.addAcceptSpread(nowBean.getFakeId(), mapSid.get("sid"), "1",
                        ExtensionListAllsearchActivity.this, nowBean.getToken(), "",
                        "", "", ExtensionLogic.getReadNum() <= 0 ? "" : ExtensionLogic.getReadNum() + "",
                        ExtensionListAllsearchActivity.this);
                break;
            // Go-to-fans button of the fan-requirement dialog: dismisses it and opens the fans
            // screen.
            case R.id.view_dialog_ok_layout_clean:
                dialogTools.dismiss();
                StartIntent.getStartIntet().setIntent(ExtensionListAllsearchActivity.this,
                        CommunityFansActivity.class);
                break;
            case R.id.view_dialog_ok_layout_ok:
                dialogTools.dismiss();
                break;
            case R.id.dialg_business_view_qd:
                dialogTools.dismiss();
                break;
            case R.id.search_all_list_back:
                hideSoftKeyboard();
                ExtensionListAllsearchActivity.this.finish();
                break;
            // Does the same reset as the keyboard search action: page 1, one pending result, and
            // replace rather than append.
            case R.id.search_cancle://取消搜索
                hideSoftKeyboard();
                page = 1;
                isAddFalg = true;
                isReslut = true;
                getNetData();
            default:
                break;
        }
    }

    @Override
    public void IAddResultData(boolean isAdd) {
        // Refreshes the row for mapSid through the adapter, which exists only after a non-empty
        // result has arrived. A failed request leaves the row as it was.
        if (isAdd) {
            extensionListAllAdapter.setAdapteChageView(mapSid);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void resultDialogView(View dialogMain) {
        if (isAddType) {
            TextView dialog_business_title = (TextView) dialogMain.findViewById(R.id.view_dialog_ok_layout_title);
            TextView dialog_business_content = (TextView) dialogMain.findViewById(R.id.view_dialog_ok_layout_content);
            TextView view_dialog_ok_layout_clean = (TextView) dialogMain.findViewById(R.id.view_dialog_ok_layout_clean);
            TextView view_dialog_ok_layout_ok = (TextView) dialogMain.findViewById(R.id.view_dialog_ok_layout_ok);
            dialog_business_title.setText(R.string.accept_order_failure);
            dialog_business_content.setText("粉丝数要>=" + requestFans + "才能接单");
            view_dialog_ok_layout_clean.setText("去加粉");
            view_dialog_ok_layout_ok.setText("确定");
            view_dialog_ok_layout_clean.setOnClickListener(this);
            view_dialog_ok_layout_ok.setOnClickListener(this);
        } else {
            TextView dialog_business_title = (TextView) dialogMain.findViewById(R.id.dialog_business_title);
            dialog_business_title.setText("确认接此单吗？");
            // The qd button is labelled cancel and only dismisses the dialog. The qx button is
            // labelled confirm and sends the accept request in onClick.
            Button dialg_business_view_qd = (Button) dialogMain.findViewById(R.id.dialg_business_view_qd);
            dialg_business_view_qd.setOnClickListener(this);
            dialg_business_view_qd.setText(R.string.cancel);
            Button dialog_business_view_qx = (Button) dialogMain.findViewById(R.id.dialog_business_view_qx);
            dialog_business_view_qx.setOnClickListener(this);
            dialog_business_view_qx.setText(R.string.confirm);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with a count of 11 this is 10, and if onScroll last saw first 5 and visible 6,
        // visibleLastIndex is also 10, so stopping there loads the next page.
        int itemsLastIndex = extensionListAllView.activity_community_swiperefreshlayout_listview.getCount() - 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (visibleLastIndex == itemsLastIndex) {
                // 滚动到底部时加载下一页
                if (isPage && extensionListAllView.search_all_list_edit.getText().length() > 0) {
                    page++;
                    isPage = false;
                    isAddFalg = true;
                    isReslut = false;
                    getNetData();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // visible 可见条目总数，lastVisibleItem 最后一条可见 position
        int lastVisibleItem = first + visible - 1;
        visibleLastIndex = lastVisibleItem;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search key; any other editor action is left to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftKeyboard();
            page = 1;
            isAddFalg = true;
            isReslut = true;
            getNetData();
            return true;
        }
        return false;
    }

    @Override
    public void addUserData(boolean isAdd) {
        // Refreshes mapSid's row whatever isAdd is.
        extensionListAllAdapter.setAdapteChageView(mapSid);
    }
}
