/*
 * Binds each history record map to a row that shows its title and addTime values. The map itself
 * is kept as the row's tag for ExtensionHistoryActivity.onItemClick.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

public class ExtensionHistoryAdapter extends LogicBaseAdapter {

    private ViewHodler viewHodler;

    /**
     * 创建实例
     *
     * @param context
     * @param list
     */
    public ExtensionHistoryAdapter(Context context, List<Map<String, String>> list){
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.adapter_extension_history_item, null);
            viewHodler = new ViewHodler(convertView);
        }else{
            // The holder lives under a keyed tag because the plain tag is taken by the row's data
            // map. Both tags stay with a recycled view.
            viewHodler = (ViewHodler) convertView.getTag(R.id.agent_contract_issue_layout);
        }
        // list and map are not declared here and come from LogicBaseAdapter. map is reassigned for
        // each row bound.
        map = list.get(position);
        if (map != null && !map.isEmpty()){
            convertView.setTag(map);
            viewHodler.history_title.setText(map.get("title"));
            viewHodler.history_time.setText(map.get("addTime"));
        }
        return convertView;
    }

    class ViewHodler{
        TextView history_title;
        TextView history_time;

        public ViewHodler(View view){
            history_title =(TextView) view.findViewById(R.id.history_title);
            history_time = (TextView) view.findViewById(R.id.history_time);
            view.setTag(R.id.agent_contract_issue_layout,this);
        }
    }
}
