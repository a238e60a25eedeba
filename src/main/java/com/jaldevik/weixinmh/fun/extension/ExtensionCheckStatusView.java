/*
 * Shows an order's status history as a list: initUI sets up the title bar and adds a load-more
 * footer to the ListView, and setUIData stacks one row per status entry into a header view. initUI
 * must run before setAdapter, setListenr and setUIData, because they all use the list field it
 * assigns. The listener passed to setListenr is cast to both AdapterView.OnItemClickListener and
 * AbsListView.OnScrollListener, so it must implement both interfaces.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.operation.OperationItem;

import java.util.List;
import java.util.Map;

public class ExtensionCheckStatusView extends BaseWXMHView {

    protected ListView activity_extensoin_checkstatus_listview;
    protected View view_bottom_load_include;

    private View bottomView;

    public ExtensionCheckStatusView(Context context, int layoutResouceId) {
        super(context, layoutResouceId);
    }

    @Override
    public void initUI() {
        super.initUI();
        setBackTitleContent(R.string.back);
        setTitleContent(R.string.order_status);
        setVisProgressBar(false);
        setTextVisSubmit(R.string.order_detail);

        activity_extensoin_checkstatus_listview = (ListView) findViewById(R.id.activity_extensoin_checkstatus_listview);
        // Turns off dividers next to footers so no line is drawn above the bottom load view.
        activity_extensoin_checkstatus_listview.setFooterDividersEnabled(false);
        bottomView = OperationItem.getBottomView(layoutInflater);
        view_bottom_load_include = bottomView.findViewById(R.id.view_bottom_load_include);
        // The footer is added during setup, before any adapter is set, which older ListView
        // versions require.
        activity_extensoin_checkstatus_listview.addFooterView(bottomView);
    }

    @Override
    public void setAdapter(IBaseAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must really be an ExtensionCheckStatusAdapter, or this cast throws
        // ClassCastException.
        activity_extensoin_checkstatus_listview.setAdapter((ExtensionCheckStatusAdapter)adapter);
    }

    @Override
    public void setListenr(IBaseWXMHListener listenr) {
        super.setListenr(listenr);
        activity_extensoin_checkstatus_listview.setOnItemClickListener((AdapterView.OnItemClickListener)listenr);
        activity_extensoin_checkstatus_listview.setOnScrollListener((AbsListView.OnScrollListener)listenr);
        findViewById(R.id.orderdeatil_clik_title).setOnClickListener(ol);
    }

    // Adds the order status history as a header of the list
    @SuppressLint("InflateParams")
    public void setUIData(List<Map<String, String>> list_status){
        // A null or empty history adds no header, and the list shows only its items and footer.
        if(list_status == null || list_status.isEmpty()){
            return;
        }
        // Each call inflates and adds a new header, so calling this twice shows the history twice.
        View task_detail_include = layoutInflater.inflate(R.layout.view_checkstatus_bottom, null);
        LinearLayout ordercode_listview = (LinearLayout) task_detail_include.findViewById(R.id.ordercode_listview);
        // Position of the row being built, counted from 0, used to pick the first and last rows.
        int listSize = 0;
        for(Map<String, String> map:list_status){
            View view = layoutInflater.inflate(R.layout.adapter_ordercode_list_item, null);
            TextView adapter_ordercode_content = (TextView) view.findViewById(R.id.adapter_ordercode_content);
            TextView adapter_ordercode_time = (TextView) view.findViewById(R.id.adapter_ordercode_time);
            View order_list_item_line_one = view.findViewById(R.id.order_list_item_line_one);
            ImageView adapter_ordercode_list_status = (ImageView) view.findViewById(R.id.adapter_ordercode_list_status);

            // A null or empty entry still adds a row with the layout's default content, and the
            // position still advances.
            if(map!= null && !map.isEmpty()){
                adapter_ordercode_content.setText(Html.fromHtml((map.get("content"))));
                adapter_ordercode_content.setSingleLine();
                adapter_ordercode_time.setText(map.get("time"));
                // Only the last entry gets the pressed icon; with 3 entries, position 2 gets it
                // and positions 0 and 1 get the normal icon.
                if(list_status.size() == (listSize+1)){
                    adapter_ordercode_list_status.setBackgroundResource(R.drawable.icon_ordercode_list_status_press);
                }else{
                    adapter_ordercode_list_status.setBackgroundResource(R.drawable.icon_ordercode_list_status_normal);
                }
                if(listSize == 0){
                    // The first row hides its top connector line; INVISIBLE keeps the line's space
                    // so all rows stay aligned.
                    order_list_item_line_one.setVisibility(View.INVISIBLE);
                }else{
                    order_list_item_line_one.setVisibility(View.VISIBLE);
                }
            }
            listSize++;
            ordercode_listview.addView(view);
        }
        activity_extensoin_checkstatus_listview.addHeaderView(task_detail_include);
    }

}
