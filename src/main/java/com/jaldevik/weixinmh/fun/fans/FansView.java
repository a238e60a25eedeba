/*
 * Inflates the fans layout through BaseWXMHView, sets the title and back texts, hides the back
 * control and exposes the list. setListenr casts the listener to the item long-click, item click
 * and scroll interfaces, so whatever is passed must implement all three, as FansActivity does.
 */
package com.jaldevik.weixinmh.fun.fans;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 用法：关注粉丝界面
 */
public class FansView extends BaseWXMHView {

    private ListView messageListView;//新关注粉丝列表

    public FansView(Context context, int resourcesZML) {
        super(context, resourcesZML);
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitleContent("新关注粉丝");
        setBackTitleContent("消息");
        setVisBack(false);

        // messageListView stays null until initUI runs, and setListenr dereferences it, so initUI
        // must have run first.
        messageListView = (ListView) findViewById(R.id.lv_newfans_listview);
    }

    @Override
    public void setListenr(IBaseWXMHListener iBaseWXMHListener) {
        super.setListenr(iBaseWXMHListener);
        messageListView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) iBaseWXMHListener);
        messageListView.setOnItemClickListener((AdapterView.OnItemClickListener) iBaseWXMHListener);
        messageListView.setOnScrollListener((AbsListView.OnScrollListener) iBaseWXMHListener);
    }

    public ListView getMessageListView() {
        return messageListView;
    }
}
