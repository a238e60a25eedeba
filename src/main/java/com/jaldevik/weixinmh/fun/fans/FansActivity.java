/*
 * Shows fans who followed in roughly the last two days, one page at a time, read from the local
 * database. onCreate sets up the view, registers this activity for the list's click, long-click
 * and scroll events, and asks FansLogic for page 0. FansLogic delivers each page to mMyHandler as
 * message 0. messageCallBack builds the adapter from the first non-empty page and appends later
 * pages. Scrolling to the last row while idle asks for the next page. A long press opens a delete
 * popup for that row. A tap opens the chat screen and clears the fan's unread state.
 */
package com.jaldevik.weixinmh.fun.fans;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.viewtool.IPopupWindowTools;
import com.jaldevik.weixinmh.common.viewtool.PopupWindowTools;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.fun.chat.ChatReplyActivity;
import com.jaldevik.weixinmh.web.logicdata.FansMessageLogic;

import java.util.List;
import java.util.Map;

/**
 * 用法：添加新关注粉丝、长按删除、点击进入聊天页面
 */
public class FansActivity extends CommonBaseWXMHActivity implements AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener, IPopupWindowTools {

    private FansView fansView;//关注粉丝界面
    private FansAdapter adapter;//新关注粉丝适配器
    private PopupWindowTools popupWindow;//（删除）弹出框
    /**
     * The row map from the last long press, kept so the delete click in onClick knows which row to
     * hide.
     */
    private Map<String, String> mapItem;//（删除）存储粉丝信息

    /**
     * Zero-based. FansLogic turns it into an offset of page × 100 rows.
     */
    private int page = 0;// 分页页码
    private int visibleLastIndex = 0;// 最后一个可见的item
    /**
     * Cleared before each next-page request and set again only when a later non-empty page is
     * appended. After an empty page comes back, no more pages are requested for the life of this
     * activity.
     */
    private boolean isPage = true;// 是否可以翻页

    @SuppressWarnings("unchecked")
    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        if (msg.what == 0) {// 请求成功
            List<Map<String, String>> fans_list = (List<Map<String, String>>) msg.obj;
            if (fans_list != null && fans_list.size() > 0) {
                // The first non-empty page lands here. isPage is not touched because it still
                // holds its initial true.
                if (adapter == null) {// 首次加载，创建适配器
                    adapter = new FansAdapter(this, fans_list);
                    fansView.getMessageListView().setAdapter(adapter);
                } else {// 追加到已有列表
                    List<Map<String, String>> list = adapter.getList();
                    if (fans_list != null && !fans_list.isEmpty()) {
                        for (Map<String, String> map : fans_list) {
                            list.add(map);
                        }
                        adapter.setList(list);
                    }
                    isPage = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fansView = new FansView(this, R.layout.newfans_layout);
        setContentView(fansView);

        fansView.setListenr(this);

        popupWindow = new PopupWindowTools(this, this);

        FansLogic.getFans(page, mMyHandler);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 90 with 10 visible rows gives 99, the last index of a
        // 100-row list.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // Paging is skipped while checkNet reports no network, even though the rows come from
            // the local database.
            if (NetworkUtil.checkNet(this)) {
                int itemsLastIndex = fansView.getMessageListView().getCount() - 1;// 数据集最后一项的索引
                // A request is made only when scrolling stops with the last row visible. With 100
                // rows loaded, both indexes must equal 99.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {// 翻页
                    if(isPage){
                        isPage = false;
                        page++;
                        FansLogic.getFans(page, mMyHandler);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // FansAdapter stores each row's map as the view's plain tag, so this is the row's data.
        mapItem = (Map<String, String>) view.getTag();

        if (mapItem != null && !mapItem.isEmpty()) {
            // The popup is given a quarter of the display width.
            popupWindow.showPopupWindow(R.layout.view_tips, view, getWindowManager().getDefaultDisplay().getWidth()
                    / 4);
        }
        // Returning true reports the long press as consumed.
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> map = (Map<String, String>) view.getTag();

        if (map != null) {
            // These keys are tb_fans column names copied into the row map by the query in
            // FansLogic.
            String nickName = map.get("F_NickName");
            String fakeid = map.get("F_FID");
            Intent intent = new Intent(this, ChatReplyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("nName", nickName);
            bundle.putString("fakeid", fakeid);
            bundle.putInt("newfans_label", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            // 清空未读消息
            FansMessageDB.clearFansMessageNoRead(fakeid);
            // 更新相应消息的阅读状态
            FansMessageLogic.updateFansMessageValue();
            // 通知列表改变
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_tips_del:// 删除
                // mapItem is the same map instance held in the adapter's list, so remove finds it
                // by identity. The row leaves the list only when hideFansMessage returns a
                // positive value.
                if (FansMessageDB.hideFansMessage(mapItem.get("F_FID")) > 0) {
                    List<Map<String, String>> list = adapter.getList();
                    list.remove(mapItem);
                    adapter.setList(list);
                    //通知列表改变
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void popupWindowResult(View v) {
        if (v != null) {
            // Wires the popup's delete button to onClick above, which acts on mapItem.
            TextView del = (TextView) v.findViewById(R.id.view_tips_del);// 删除按钮
            del.setOnClickListener(this);
        }
    }
}
