/*
 * Shows the policy list (type code "3") with pull-to-refresh and a top banner header. initUI shows
 * locally stored items through a handler, and getNetData asks the server for a page. The first
 * successful response stores banner and list items in the database, shows them and passes the
 * newest update to the fragment. After that, scrolling to the bottom loads and appends the next
 * page, and pull-to-refresh reloads page 1 and replaces the list. The flags isTop (first response
 * not yet handled), isRefresh (false during pull-to-refresh) and isPage (no next-page request
 * pending) decide which branch each response takes.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.db.operation.OperationDataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名 PolicyOperationView
 */
public class PolicyOperationView extends BaseWXMHView implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, ILogicNetData, SwipeRefreshLayout.OnRefreshListener {

    private LogicAPINetData logicAPINetData;
    private OperationalAdapte operationalAdapte;
    private int page = 1;
    private int pageSize = 10;
    /**
     * 布局
     */
    private SwipeRefreshLayout activity_community_swiperefreshlayout;
    /**
     * 是否刷新
     */
    private boolean isRefresh = true;
    /**
     * Stays true until the first response with a non-empty "normal" list; until then cached data
     * may be shown and scroll paging is off.
     */
    private boolean isTop = true;
    /**
     * listview
     */
    private ListView operational_case;
    /**
     * handler
     */
    private Handler adapterHandler;

    /**
     * 最后一条数据位置
     */
    private int visibleLastIndex = 0;
    /**
     * ListView底部的View
     */
    private View viewBottom;
    /**
     * 是否含有下一页的数据
     */
    private boolean isPage = true;

    /**
     * top图
     */
    private TopViewPager topViewPager;
    /**
     * 改变 类型
     */
    private IRefreshChageView iRefreshChageView;
    /**
     * 构造函数
     * 
     * @param context
     * @param layoutId
     */
    public PolicyOperationView(Context context, int layoutId,IRefreshChageView iRefreshChageView) {
        super(context, layoutId);
        this.iRefreshChageView=iRefreshChageView;
        
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    @SuppressLint({ "InlinedApi", "HandlerLeak" })
    @Override
    public void initUI() {
        super.initUI();
        activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
        activity_community_swiperefreshlayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        activity_community_swiperefreshlayout.setOnRefreshListener(this);
        operational_case = (ListView) findViewById(R.id.operational_case);
        operational_case.setOnItemClickListener(this);
        // 绑定滚动事件
        operational_case.setOnScrollListener(this);
        operationalAdapte = new OperationalAdapte(context, null);
        topViewPager = new TopViewPager(context, layoutInflater);
        // The header goes in before setAdapter, the order older ListView versions require. It also
        // counts in list positions and getCount.
        operational_case.addHeaderView(topViewPager.viewItemPager);
        operational_case.setAdapter(operationalAdapte);
        adapterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                    // Cached rows are applied only while isTop is true, so a cache result that
                    // arrives after the network list does not replace it.
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    // 本地缓存数据
                    if (isTop && list != null && !list.isEmpty()) {
                        operationalAdapte.setList(list);
                    }
                    break;
                default:
                    break;
                }

            }
        };
        // Asks for stored type "3" rows with top flag "N", passing adapterHandler, whose what 1
        // branch above applies the result.
        OperationDataHelper.getList("3", "N", adapterHandler, 10);

    }

    /**
     * 获取网络数据
     */
    public void getNetData() {
        Map<String, String> mapNet = new HashMap<String, String>();
        mapNet.put("t", "3");
        mapNet.put("n", page + "");
        mapNet.put("p", pageSize + "");
        mapNet.put("v", AppUtils.getAppVersionName(context));
        // fakeID is sent only when it is non-empty.
        if (Constants.UserFakeID != null && Constants.UserFakeID.length() > 0) {
            mapNet.put("fakeID", Constants.UserFakeID);
        }
        // A new request object is made for every call; its result comes back through callBackData.
        logicAPINetData = new LogicAPINetData(this);
        logicAPINetData.execute(SettingURL.getBookListV1, mapNet, "");
    }

    @Override
    public void onScrollStateChanged(AbsListView disList, int arg1) {
        // size is the last adapter position, which includes the header and any footer.
        int size = operational_case.getCount() - 1;
        // isPage blocks a second next-page request until a response with data arrives or the
        // request fails.
        if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == size && isPage && !isTop) {
            if (viewBottom == null) {
                // The footer view is created once and reused by later page loads.
                viewBottom = OperationItem.getBottomView(layoutInflater);
            }
            // 加载底部等待图标
            operational_case.addFooterView(viewBottom);
            // The page number is raised before the request and rolled back at 807 if the response
            // cannot be parsed.
            page++;
            isPage = false;
            getNetData();
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 5 and 6 visible gives 10, which onScrollStateChanged compares
        // with getCount() - 1.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onItemClick(AdapterView<?> disLlist, View currView, int index, long arg3) {
        // Passes the raw ListView position, which counts the header row.
        OperationItem.setOnItem(index, context, operationalAdapte, currView, true);
    }

    @Override
    public void callBackData(Object objData) {
        // The response is read as a String and parsed into arrays keyed "normal", "top" and
        // "updateHours".
        Map<String, Object> map = JSONTool.getStrOperationJson((String) objData);
        if (map != null) {
            List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "normal");
            if (list != null && !list.isEmpty()) {
                if (isTop) {
                    // 第一次控制逻辑 判断是否启动固定信息
                    isTop = false;
                    isRefresh = true;
                    List<Map<String, String>> mapTopList = JSONTool.getJsonArrayList(map, "top");
                    if (mapTopList != null && !mapTopList.isEmpty()) {
                        // 头部图片数据
                        OperationalLogic.ControlDBLogic(mapTopList, "3", "Y");
                        // 显示头部图片
                        topViewPager.showTopViewPager(mapTopList);
                    }
                    List<Map<String, String>> updateHoursList = JSONTool.getJsonArrayList(map, "updateHours");
                    if (updateHoursList != null && !updateHoursList.isEmpty()) {
                        // 是否含有更新
                        iRefreshChageView.irefreshView(updateHoursList.get(0));
                        operationalAdapte.setIsNew(updateHoursList.get(0).get("name"));
                    }
                    if (list != null && !list.isEmpty()) {
                        // 图文数据
                        operationalAdapte.setList(list);
                        OperationalLogic.ControlDBLogic(list, "3", "N");
                    }

                } else {
                    // 图文数据
                    if (list != null && !list.isEmpty()) {
                        // isRefresh is false only after onRefresh, so a pull-to-refresh result
                        // replaces the list with page 1.
                        if (!isRefresh) {
                            operationalAdapte.setList(list);
                            // 恢复加载
                            isRefresh = true;
                        } else {
                            // A next-page result: the loading footer is removed and the new rows
                            // are appended to the current list.
                            if (viewBottom != null) {
                                operational_case.removeFooterView(viewBottom);
                            }
                            List<Map<String, String>> operationalList = operationalAdapte.getList();
                            for (Map<String, String> mapAR : list) {
                                operationalList.add(mapAR);
                            }
                            operationalAdapte.setList(operationalList);
                        }
                        // Allows the next scroll to request another page.
                        isPage = true;
                    }
                }
            } else {
                // An empty "normal" list removes the footer unless this was a pull-to-refresh.
                // isPage is not reset, so after an empty next page, scrolling requests no more
                // pages.
                if (isRefresh && viewBottom != null) {
                    operational_case.removeFooterView(viewBottom);
                }
                isRefresh = true;
            }
        } else if (isRefresh && !isPage) {
            if (viewBottom != null) {
                operational_case.removeFooterView(viewBottom);
            }
            page--;
            isPage = true;
        }
        // Stops the refresh spinner on every path.
        activity_community_swiperefreshlayout.setRefreshing(false);
    }

    @Override
    public void callBackProgress(Double arg0) {

    }

    @Override
    public void onRefresh() {
        // Clearing isRefresh makes the next non-empty response replace the list instead of
        // appending to it.
        page = 1;
        isRefresh = false;
        getNetData();
    }

}
