/*
 * Lists the signed-in user's fans page by page in NewAttentionView and lets the user follow one
 * through WeChat. onCreate wires the view, reads the user and the "map" extra, and requests page
 * 1. callBackData fills the header and either creates the adapter or appends rows. The scroll
 * callbacks ask for the next page when the list comes to rest on its last row. Tapping a row's
 * follow image registers this activity on BaseApplication, so resultAttention can later mark the
 * matching row.
 */
package com.jaldevik.weixinmh.fun.community;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAttentionActivity extends CommonBaseWXMHActivity
        implements AbsListView.OnScrollListener,
        IAttentionResult {
    private NewAttentionView newAttentionView;
    /**
     * Index of the last row on screen. onScroll updates it and onScrollStateChanged compares it
     * with the adapter's last index.
     */
    private int visibleLastIndex = 0;// 最后的可视项索引
    private int page = 1;// 页码
    private int pageSize = 10;// 每页显示数据
    /**
     * Keeps a second page from being requested while one is loading. It is cleared when a page is
     * requested and set back to true only when a later page appends rows.
     */
    private boolean isPage = true;// 用于获取页码是否加一
    private CommonunitAttentionAdapter attentionAdapter;
    private UserBean nowBean;
    /**
     * Extra passed in by the caller under "map". It is used only to forward to
     * CommunityAddActivity when the title submit button is pressed; if the extra is absent, that
     * button does nothing.
     */
    private Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newAttentionView = new NewAttentionView(this,
                R.layout.activity_new_list_attention);
        setContentView(newAttentionView);
        newAttentionView.setListenr(this);
        nowBean = GetUserUtil.getUser();
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        logicApiNetData = new LogicAPINetData(this);
        newAttentionView.setVisSubmit(true);
        getPersonFansList();
    }


    /**
     * 方法：getPersonFansList<BR>
     * 功能描述：获取用户粉丝
     * 参数：
     */
    public void getPersonFansList() {
        // Without a signed-in user no request is sent, so the list stays empty.
        if (nowBean != null) {
            logicApiNetData = new LogicAPINetData(this);
            // This local map shadows the field map, which is left untouched. "p" carries the page
            // size (10) and "n" the page number, so the second page sends p=10 and n=2.
            Map<String, String> map = new HashMap<String, String>();
            map.put("personID", nowBean.getFakeId());
            map.put("p", "" + pageSize);
            map.put("n", "" + page);
            logicApiNetData.execute(SettingURL.getPersonFansList, map, "");

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attention_fans_imageview:
                addAttention(v);
                break;
            case R.id.tv_title_submit:
                if (map != null) {
                    StartIntent.getStartIntet().setIntentMap(this, CommunityAddActivity.class, map);
                    finish();
                }
                break;
        }
    }

    /**
     * 方法：addAttention<BR>
     * 功能描述：打开微信并复制要关注的微信号<BR>
     */
    public void addAttention(View v) {
        if (nowBean != null) {
            // The row's tag holds that fan's data map; rows without one are ignored.
            Map<String, String> m = (Map<String, String>) v.getTag();
            if (m != null && !m.isEmpty()) {
                // Registered so that resultAttention receives the outcome; resultAttention
                // unregisters it again.
                BaseApplication.getInstanse().setiAttentionResult(this);
                try {
                    String wxName = m.get("wxName");
                    // A missing or literal "(null)" name falls back to fansName.
                    if (wxName == null || "(null)".equals(wxName)) {
                        wxName = m.get("fansName");
                    }
                    OpenWXTool.openWxCopy(this, wxName, m, true, "Attention");
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void callBackData(Object obj) {
        super.callBackData(obj);
        if (obj != null) {
            List<Map<String, Object>> listMap = JSONTool.getResultStr("" + obj);
            if (listMap != null && !listMap.isEmpty()) {
                // The header is taken from the first result object on every page, not only the
                // first.
                Map<String, String> resultMap = JSONTool.getBaseObjectRules(listMap.get(0), "userInfo");
                newAttentionView.setUIData(resultMap);
                List<Map<String, String>> dataList = JSONTool.getJsonArrayList(listMap.get(0), "data");
                if (dataList != null && !dataList.isEmpty()) {
                    // The first non-empty page creates and attaches the adapter. Later pages
                    // append to its list, so 10 rows followed by 10 more give 20.
                    if (attentionAdapter == null) {
                        attentionAdapter = new CommonunitAttentionAdapter(
                                this, dataList, true);
                        attentionAdapter.setOl(this);
                        newAttentionView.setAdapter(attentionAdapter);
                    } else {
                        List<Map<String, String>> list = attentionAdapter.getList();
                        for (Map<String, String> map : dataList) {
                            list.add(map);
                        }
                        attentionAdapter.setList(list);
                        isPage = true;
                    }
                }
            }
        }
        newAttentionView.setVisProgressBar(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        int itemsLastIndex = newAttentionView.getActivity_community_list_attention().getCount() - 1;// 最后一项索引
        // Example: with 20 rows, itemsLastIndex is 19. If onScroll last saw first item 15 with 5
        // visible, visibleLastIndex is also 19, so an idle stop requests the next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {
            page += 1;
            isPage = false;
            getPersonFansList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void resultAttention(Map<String, String> maps) {
        if (attentionAdapter != null) {
            BaseApplication.getInstanse().setiAttentionResult(null);
            List<Map<String, String>> m = attentionAdapter.getList();
            if (m != null && !m.isEmpty()) {
                for (Map<String, String> map : m) {
                    // Rows are matched by whole-map equality, so only a row whose keys and values
                    // equal the returned map is marked. Only the first match gets status "3".
                    if (maps.equals(map)) {
                        map.put("status", "3");
                        break;
                    }
                }
                attentionAdapter.setList(m);
            }
        }
    }
}
