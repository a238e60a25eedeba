/*
 * Shows a paged list of history records for the id passed in the "strType" intent extra, and loads
 * further pages as the user scrolls to the bottom. getNetData requests page n with p items each.
 * callBackData creates the ExtensionHistoryAdapter on the first non-empty page and appends later
 * pages to the adapter's list. onScroll records the last visible index, and onScrollStateChanged
 * uses it, together with the isPage flag, so only one request runs at a time. Tapping a row opens
 * its contentUrl in DiagnosticDeatilWebViewActivity.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionHistoryActivity extends CommonBaseWXMHActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ExtensionHistoryView extensionHistoryView;
    private ExtensionHistoryAdapter extensionHistoryAdapter;
    private String fakeID;
    /**
     * Index of the last row on screen, updated by onScroll and compared in onScrollStateChanged.
     */
    private int visibleLastIndex =0;
    private int page = 1;
    private int pageSize = 10;
    /**
     * True when no page request is pending. It is cleared when a request is sent and set again in
     * callBackData, so repeated idle events at the bottom cannot send duplicate requests.
     */
    private boolean isPage = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionHistoryView = new ExtensionHistoryView(this,R.layout.activity_community_list);
        setContentView(extensionHistoryView);
        extensionHistoryView.setListenr(this);
        fakeID = getIntent().getStringExtra("strType");
        getNetData();
    }

    /**
     * 获取数据
     */
    private void getNetData(){
        // Without a non-empty id, no request is sent.
        if (fakeID != null && fakeID.length() > 0){
            logicApiNetData = new LogicAPINetData(this);
            Map<String,String> params = new HashMap<String,String>();
            params.put("fakeID",fakeID);
            params.put("n", ""+page);
            params.put("p", ""+pageSize);
            logicApiNetData.execute(SettingURL.getHistoryList,params,"");
        }
    }

    /**
     * 加载成功
     * @param obj
     */
    @Override
    public void callBackData(Object obj) {
        super.callBackData(obj);
        Map<String,Object> map = JSONTool.getStrOperationJson(obj + "");
        if (map != null && !map.isEmpty()){
            List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "data");
            // An empty page after the first leaves the list unchanged. An empty first page shows
            // the communitty_tip view instead.
            if (list != null && !list.isEmpty()){
                if (extensionHistoryAdapter == null){
                    extensionHistoryAdapter = new ExtensionHistoryAdapter(this,list);
                    extensionHistoryView.setAdapter(extensionHistoryAdapter);
                }else{
                    List<Map<String,String>> srcList = extensionHistoryAdapter.getList();
                    for (Map<String,String> listMap:list){
                        srcList.add(listMap);
                    }
                    extensionHistoryAdapter.setList(srcList);
                }
            }else{
                if (extensionHistoryAdapter == null){
                    findViewById(R.id.communitty_tip).setVisibility(View.VISIBLE);
                }
            }
        }
        // Reset whatever the response held, so the next scroll to the bottom can request again.
        isPage = true;
        // Passes true to setVisProgressBar, the opposite of the false that
        // ExtensionHistoryView.initUI sets.
        extensionHistoryView.setVisProgressBar(true);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The row's tag is the data map that ExtensionHistoryAdapter.getView stored.
        Map<String,String> map = (Map<String, String>) view.getTag();
        if (map != null && !map.isEmpty()){
            Map<String,String> paramsMap = new HashMap<String,String>();
            paramsMap.put("chooseType", "ExtensionHistoryActivity");
            paramsMap.put("content_url", "" + map.get("contentUrl"));

            StartIntent.getStartIntet().setIntentMap(this, DiagnosticDeatilWebViewActivity.class,
                    paramsMap);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = extensionHistoryView.activity_community_swiperefreshlayout_listview.getCount() - 1; // 数据集最后一项的索引
        // Example: with 20 rows, itemsLastIndex is 19. When scrolling stops with rows 12 to 19 on
        // screen, onScroll has left visibleLastIndex at 12 + 8 - 1 = 19, so page is incremented
        // and the next page is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
            if (isPage){
                page++;
                isPage = false;
                getNetData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
