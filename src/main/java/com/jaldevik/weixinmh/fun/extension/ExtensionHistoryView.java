/*
 * Wraps the history screen layout, a SwipeRefreshLayout holding a ListView, and sets up the title
 * bar in initUI. setListenr connects the refresh, item click and scroll events of these views.
 * setAdapter gives the list its ExtensionHistoryAdapter. The list field is package-visible, and
 * ExtensionHistoryActivity reads it directly to count rows.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionHistoryView extends BaseWXMHView{
    private SwipeRefreshLayout activity_community_swiperefreshlayout;
    protected ListView activity_community_swiperefreshlayout_listview;
    /**
     * 创建实例
     *
     * @param context
     * @param layoutId
     */
    public ExtensionHistoryView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void initUI() {
        super.initUI();
        this.activity_community_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.activity_community_swiperefreshlayout);
        this.activity_community_swiperefreshlayout_listview
                = (ListView) findViewById(R.id.activity_community_swiperefreshlayout_listview);
        setBackTitleContent(R.string.back);
        setVisBack(false);
        setTitleContent(R.string.group_to_send);
        setVisProgressBar(false);
        //设置进度条的颜色
        this.activity_community_swiperefreshlayout.setColorScheme(android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent);
    }

    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        // The refresh and item click listeners are cast from ol after super.setListenr, and the
        // scroll listener is cast from the argument itself. ol must therefore implement
        // SwipeRefreshLayout.OnRefreshListener and AdapterView.OnItemClickListener, and the
        // argument must implement AbsListView.OnScrollListener, or these casts throw
        // ClassCastException.
        this.activity_community_swiperefreshlayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) ol);
        this.activity_community_swiperefreshlayout_listview.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
        this.activity_community_swiperefreshlayout_listview.setOnScrollListener((AbsListView.OnScrollListener) listener);
    }

    @Override
    public void setAdapter(IBaseAdapter adapter) {
        super.setAdapter(adapter);
        // Only an ExtensionHistoryAdapter is accepted; any other IBaseAdapter type fails the cast.
        this.activity_community_swiperefreshlayout_listview.setAdapter((ExtensionHistoryAdapter) adapter);
    }
}
