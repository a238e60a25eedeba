/*
 * Shows the spread order home screen: a header built from the server's info object, and an order
 * list whose paging and row taps depend on the spreadRole the server returns. onCreate and
 * onRestart request page 1 through getNetData. callBackData then either replaces the list and
 * updates the header, or, while isPage is false, appends the next page and removes the loading
 * footer. A failed or null response undoes the page step in resetPaging. A separate history
 * request computes a trimmed average read count of recent articles and stores it through
 * ExtensionLogic when it is positive.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryrecordLogic;
import com.jaldevik.weixinmh.fun.login.LoginDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionMainActivity extends CommonBaseWXMHActivity implements IDialog,
        SwipeRefreshLayout.OnRefreshListener, IAddAcceptSpread, IAddUserData, AbsListView.OnScrollListener {
    private ExtensionMainView extensionMainView;
    /**
     * Created together with the list header by the first successful page-1 response.
     */
    private ExtensionMainAdapter extensionMainAdapter;
    /**
     * False until that first response, which builds the header and the adapter; later page-1
     * responses only update the header and the user type.
     */
    private boolean isCheckUseInfo = false;
    private int page = 1;
    private int pageSize = 10;
    /**
     * False from the moment a next page is requested until its response arrives or resetPaging
     * runs, which blocks repeated page loads.
     */
    private boolean isPage = true;
    // 统计加载到底部的标志
    private int visibleLastIndex = 0;
    /**
     * Loading footer, added for each next-page request and removed when its response arrives or
     * fails.
     */
    private View vBottom;
    /**
     * Rows shown by the adapter; each page-1 response replaces them and each next page extends
     * them.
     */
    private List<Map<String, String>> list;
    private ListView mViewList;
    /**
     * When false, the next onRestart skips the reload; onRestart always sets it back to true, so
     * the skip covers only one return.
     */
    private boolean isRefresh;//是否需要刷新
    private UserBean nowBean;
    /**
     * spreadRole from the last response; "1" turns on scroll paging and sends row taps straight to
     * the code screen.
     */
    private String userType;
    private HistoryrecordLogic historyrecordLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionMainView = new ExtensionMainView(this, R.layout.activity_extension_list);
        setContentView(extensionMainView);
        extensionMainView.setListenr(this);
        ExtensionLogic.addClickCount("1");
        ExtensionLogic.getSystemMessage(this);
        // Only page 1 is requested here; paging starts once a response attaches the scroll
        // listener for role 1.
        getNetData();
        getHistory();
        isPage = true;
        isRefresh = true;
        ExtensionLogic.saveAction(31000000, this);
    }

    private void getHistory() {
        // Skipped when there is no current user fakeId. Otherwise the article list is fetched, and
        // its average read count is saved only when it is greater than zero, leaving any stored
        // value in place otherwise.
        if (Constants.NowUserBean == null || TextUtils.isEmpty(Constants.NowUserBean.getFakeId())) return;
        historyrecordLogic = new HistoryrecordLogic();
        historyrecordLogic.getArticleLists(new ILogicNetData() {
            @Override
            public void callBackData(Object response) {
                // The history callback delivers a list of row maps, cast here without a check.
                List<Map<String, String>> mapList = (List<Map<String, String>>) response;
                long readNum = getReadNum(mapList);
                if (readNum > 0) {
                    ExtensionLogic.sevaReadNum(readNum);
                }
            }

            @Override
            public void callBackProgress(Double progress) {
            }
        }, GetUserUtil.getUser(), 0, 20, thisActivity);
    }

    // 取最多 7 篇群发的首条阅读数，去掉最大最小值后求平均
    private long getReadNum(List<Map<String, String>> mapList) {
        if (mapList == null || mapList.isEmpty()) {
            return 0;
        }
        List<Long> list = new ArrayList<>();

        try {
            // Only entries of type 9 with a non-empty multi_item array count, and from each only
            // the first element's read_num is taken. The capped array size only serves to skip
            // empty arrays.
            for (Map<String, String> map : mapList) {
                if (TextUtils.equals(map.get("type"), "9")) {
                    String multiItem = map.get("multi_item");
                    if (TextUtils.isEmpty(multiItem)) continue;
                    JSONArray jsonArray = new JSONArray(multiItem);
                    int size = jsonArray.length() > 7 ? 7 : jsonArray.length();
                    if (size <= 0) continue;
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject == null) continue;

                    long readNum = jsonObject.getLong("read_num");
                    list.add(readNum);
                }
            }
            // At most the first 7 collected values are used. Example: 100, 300, 200, 500 gives sum
            // 1100, max 500 and min 100, so (1100 - 500 - 100) / 2 = 250. With only 100 and 300
            // nothing is trimmed, and the plain average is 200.
            int size = list.size() > 7 ? 7 : list.size();
            long sum = 0;
            long max = 0;
            long min = 0;
            long average;
            for (int i = 0; i < size; i++) {
                long aLong = list.get(i);
                sum += list.get(i);
                if (max < aLong) {
                    max = aLong;
                }
                // The first value always becomes min.
                if (min > aLong || i == 0) {
                    min = aLong;
                }
            }
            if (size > 2) {
                average = (sum - max - min) / (size - 2);
            } else {
                // With no collected values, size is 0 and this division throws
                // ArithmeticException; the generic catch absorbs it, so 0 is returned.
                average = sum / size;
            }
            return average;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads page 1, unless a row tap for role 1 has just cleared
        // isRefresh.
        if (isRefresh) {
            page = 1;
            getNetData();
        }
        isRefresh = true;
    }

    /**
     * Nothing is sent while Constants.UserFakeID is null. The current user is re-read for each
     * request and its fan count is sent, with null, empty or the text "null" sent as "0"; page and
     * page size go as nowPage and perpage.
     */
    private void getNetData() {
        if (null != Constants.UserFakeID) {
            LoginDay.recordExtensionDay(Constants.UserFakeID);
            logicApiNetData = new LogicAPINetData(ExtensionMainActivity.this);
            Map<String, String> parMap = new HashMap<>();
            parMap.put("fakeID", Constants.UserFakeID);
            nowBean = GetUserUtil.getUser();
            String fansNumber = DiagnosticLogic.getFansNumber(nowBean);
            if (fansNumber == null || (fansNumber != null && (fansNumber.length() <= 0 || "null".equals(fansNumber)))) {
                parMap.put("fansNum", "0");
            } else {
                parMap.put("fansNum", fansNumber);
            }
            parMap.put("nowPage", page + "");
            parMap.put("perpage", pageSize + "");
            logicApiNetData.execute(SettingURL.getSpreadIndexList, parMap, "");
        }
    }

    @Override
    public void callBackData(Object response) {
        super.callBackData(response);
        extensionMainView.setVisProgressBar(true);
        // When showTipOfResult returns false, the response is not used and any pending next-page
        // step is undone.
        if (!ShowToast.showTipOfResult(thisActivity, String.valueOf(response))) {
            resetPaging();
            return;
        }
        if (null == response) {
            resetPaging();
            return;
        }
        String json = String.valueOf(response);
        Map<String, Object> map = JSONTool.getStr(json);
        // An empty or unparsable body returns before any change to the list or the header.
        if (null == map || map.isEmpty()) {
            return;
        }
        // Phone and name from info are stored in the common add-user settings file, and spreadRole
        // becomes userType.
        Map<String, String> baseObjectRules = JSONTool.getBaseObjectRules(map, "info");
        GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", baseObjectRules.get("spreadPhone"));
        userType = baseObjectRules.get("spreadRole");
        GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadName", baseObjectRules.get("spreadName"));

        // Only role 1 gets scroll paging; other roles see only the first page because the listener
        // is removed.
        if ("1".equals(userType)) {
            extensionMainView.getActivity_community_swiperefreshlayout_listview().setOnScrollListener(this);
        } else {
            extensionMainView.getActivity_community_swiperefreshlayout_listview().setOnScrollListener(null);
        }
        // 是否获取更多
        if (!isPage) {
            // Next-page response: the footer is removed, and new rows are appended to list and
            // shown. An empty page adds nothing, but paging is re-enabled and page stays
            // incremented.
            extensionMainView.getActivity_community_swiperefreshlayout_listview().removeFooterView(vBottom);
            List<Map<String, String>> jsonArrayList = JSONTool.getJsonArrayList(map, "list");
            if (null != jsonArrayList && !jsonArrayList.isEmpty()) {
                if (null == list) {
                    list = new ArrayList<>();
                }
                list.addAll(jsonArrayList);
                extensionMainAdapter.setList(list);
                extensionMainAdapter.notifyDataSetChanged();
            }
            isPage = true;
        } else {
            // Page-1 response: the first one builds the header and the adapter, and later ones
            // refresh the header in place and pass the new role to the adapter.
            if (!isCheckUseInfo) {
                isCheckUseInfo = true;
                extensionMainView.addListViewHead(baseObjectRules, true, map);
                extensionMainAdapter = new ExtensionMainAdapter(ExtensionMainActivity.this, null, userType);
                extensionMainAdapter.setOl(ExtensionMainActivity.this);
                extensionMainView.setAdapter(extensionMainAdapter);
            } else {
                extensionMainView.addListViewHead(baseObjectRules, false, map);
                extensionMainAdapter.setUserType(userType);
            }
            if (list != null) {
                list.clear();
            }
            // The previous list is cleared before being replaced, and the adapter receives the new
            // array only when it is non-empty.
            list = JSONTool.getJsonArrayList(map, "list");
            if (null != list && !list.isEmpty()) {
                extensionMainAdapter.setList(list);
            }
            isPage = true;
        }
    }

    /**
     * Undoes the page++ of a failed next-page request and removes its footer, so the same page is
     * requested again on the next scroll to the bottom. A failed page-1 request changes nothing
     * here.
     */
    private void resetPaging() {
        if (!isPage) {
            extensionMainView.getActivity_community_swiperefreshlayout_listview().removeFooterView(vBottom);
            page--;
            isPage = true;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.view_extension_top_my:
                extensionMainView.view_extension_top_mytext_tip_imge.setVisibility(View.GONE);
                StartIntent.getStartIntet().setIntent(ExtensionMainActivity.this, ExtensionMyActivity.class);
                break;
            case R.id.view_extension_top_order:
                extensionMainView.view_extension_top_ordertext_tip_imge.setVisibility(View.GONE);
                StartIntent.getStartIntet().setIntent(ExtensionMainActivity.this, ExtensionOrderMainActivity.class);
                break;
            case R.id.tv_sumbit_order:
                ExtensionLogic.saveAction(31000005, this);
                // The add screen opens only when startActivityOfLogin returns true.
                if (StartIntent.startActivityOfLogin(thisActivity)) {
                    StartIntent.getStartIntet().setIntent(ExtensionMainActivity.this, ExtensionAddActivity.class);
                }
                break;
            case R.id.tv_more_extension:
                StartIntent.getStartIntet().setIntent(this, ExtensionListAllActivity.class);
                break;
            case R.id.tv_header_layout:
                ExtensionLogic.saveAction(31000002, this);
                Intent intent1 = new Intent(thisActivity, GeneralizeCenterActivity.class);
                // userType is passed along, so the opened screen gets the role from the last
                // response, or null before any response.
                intent1.putExtra("userType", userType);
                startActivity(intent1);
                extensionMainView.setRedGone();
                break;
        }
    }

    // 进入二维码和进入营销界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        @SuppressWarnings({"unchecked"})
        Map<String, String> map = (Map<String, String>) view.getTag();
        ExtensionLogic.saveAction(31000004, this);
        if (null == map || map.isEmpty()) {
            return;
        }
        // Role 1 always opens the code screen with the sid as strType and isVisibleFooter true,
        // and suppresses the reload on the next onRestart. Other roles route by isMine 0 to 3 and
        // hasOtherAccept, as the search screen does, and do nothing for other values.
        if ("1".equals(userType)) {
            Intent intent = new Intent(thisActivity, ExtensionOrderCodeActivity.class);
            // 传sid
            intent.putExtra("strType", map.get("sid"));
            intent.putExtra("isVisibleFooter", true);
            startActivity(intent);
            isRefresh = false;
        } else {
            if ("0".equals(map.get("isMine")) || "1".equals(map.get("isMine"))) {
                if ("N".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentMap(ExtensionMainActivity.this,
                            ExtensionOrderDetailActivity.class, map);
                } else if ("Y".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentStrAction(ExtensionMainActivity.this,
                            ExtensionOrderCodeActivity.class, map.get("sid"));
                }
            } else if ("2".equals(map.get("isMine")) || "3".equals(map.get("isMine"))) {
                if ("N".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentMap(ExtensionMainActivity.this,
                            ExtensionOrderDetailActivity.class, map);
                } else if ("Y".equals(map.get("hasOtherAccept"))) {
                    StartIntent.getStartIntet().setIntentStrAction(ExtensionMainActivity.this,
                            ExtensionOrderCodeActivity.class, map.get("sid"));
                }
            }
        }
    }

    @Override
    public void resultDialogView(View dialogMain) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void IAddResultData(boolean isResult) {
        // Reloads page 1 whatever isResult is.
        page = 1;
        getNetData();
    }

    @Override
    public void finish() {
        // Each call to finish records the action before the screen closes.
        ExtensionLogic.saveAction(31000001, this);
        super.finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For a ListView, getCount includes header and footer views, which matches the positions
        // onScroll reports. So the two indexes are equal only when the last item overall is
        // visible.
        int itemsLastIndex = extensionMainView.getActivity_community_swiperefreshlayout_listview().getCount() - 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (visibleLastIndex == itemsLastIndex) {
                // 滚动到底部时加载下一页
                if (isPage) {
                    // A new footer is created and added for each page request before page
                    // advances; for example, page 1 becomes 2, and isPage stays false until the
                    // response.
                    vBottom = getBottomView(getLayoutInflater());
                    extensionMainView.addFootView(vBottom);
                    page++;
                    isPage = false;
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
    public void addUserData(boolean isAdd) {
        // Reloads page 1 whatever isAdd is.
        page = 1;
        getNetData();
    }
}
