/*
 * Adapter for a list of string maps. Each row's TextView shows the map's "content" value. A
 * recycled row's holder is found through a keyed tag, and the plain tag is set to the row's map.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * @描述：快捷回复适配器
 */
public class SpeedyMessageAdapter extends LogicBaseAdapter {

    /**
     * A field rather than a local, reassigned on every getView call to the holder of the current
     * row.
     */
    private ViewHodler viewHodler;

    public SpeedyMessageAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = layoutInflater.inflate(R.layout.message_speedy, null);

            viewHodler.tv = (TextView) convertView.findViewById(R.id.speedy_message_itme_tv);

            // keyed tag, the plain tag holds the item map
            convertView.setTag(2130968585, viewHodler);

        } else {
            viewHodler = (ViewHodler) convertView.getTag(2130968585);
        }

        // map is held by LogicBaseAdapter and overwritten for each position.
        map = (Map<String, String>) getItem(position);

        // A null or empty map leaves a recycled view's earlier text and plain tag in place.
        if (map != null && !map.isEmpty()) {
            viewHodler.tv.setText(map.get("content"));
            convertView.setTag(map);
        }

        return convertView;
    }

    class ViewHodler {
        TextView tv;
    }
}
