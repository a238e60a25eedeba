/*
 * Screen view for choosing an article to mass-send. initUI binds the ListView and sets the
 * action-bar title, and setAdapter and setListenr hand the adapter and listener to that list, so
 * the list field is null until initUI runs.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/*******
 *
 * 多图文列表
 *
 ******/
public class GroupImageMessageView extends BaseWXMHView {

    public ListView activity_groupimagemessage_listview;// 多图文ListView

    public GroupImageMessageView(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void initUI() {
        super.initUI();
        activity_groupimagemessage_listview = (ListView) findViewById(R.id.activity_groupimagemessage_listview);
        // 初始化Actionbar
        setTitleContent("选择图文");
        setBackTitleContent("返回");
        setVisBack(false);
        setVisProgressBar(false);
    }

    @Override
    public void setAdapter(IBaseAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a GroupImageMessageAdapter; any other IBaseAdapter throws
        // ClassCastException here.
        activity_groupimagemessage_listview.setAdapter((GroupImageMessageAdapter) adapter);
    }

    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        // The listener must implement both AdapterView.OnItemClickListener and
        // AbsListView.OnScrollListener, or one of these casts throws; the button and the text both
        // get the inherited ol handler.
        activity_groupimagemessage_listview.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
        activity_groupimagemessage_listview.setOnScrollListener((AbsListView.OnScrollListener) listener);
        findViewById(R.id.activity_groupimagemessage_btn).setOnClickListener(ol);
        findViewById(R.id.activity_groupimagemessage_text).setOnClickListener(ol);
    }

    public void noMessageImage(boolean bool) {
        // true shows the choose-text prompt, while false leaves its visibility unchanged; the
        // button is hidden in both cases.
        if (bool) {
            findViewById(R.id.activity_groupimagemessage_choosetext).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.activity_groupimagemessage_btn).setVisibility(View.GONE);
    }
}
