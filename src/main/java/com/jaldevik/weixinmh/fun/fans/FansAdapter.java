/*
 * Fills one list row per fan map using the text message item layout: an avatar from a URL built
 * from the current user's token and the row's F_FID, the nickname, the WeChat ID and the follow
 * time. The view holder is stored under its own tag id, so the plain tag stays free for the row
 * map, which FansActivity reads on click and long press.
 */
package com.jaldevik.weixinmh.fun.fans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.messagetool.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用法：（新关注粉丝界面）适配器
 */
public class FansAdapter extends LogicBaseAdapter {

    private ItemViewHolder itemViewHolder;
    // 用户数据
    private UserBean user = GetUserUtil.getUser();

    public FansAdapter(Context c, List<Map<String, String>> list) {
        super(c, list);
    }

    @SuppressLint({ "SimpleDateFormat", "InflateParams", "ViewTag" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.message_item_text_layout, null);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(R.id.item_tag_item_view_holder, itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag(R.id.item_tag_item_view_holder);
        }
        // Assigned to a field inherited from LogicBaseAdapter, not a local variable.
        map = list.get(position);
        if (map != null && !map.isEmpty()) {
            String url = "https://mp.weixin.qq.com/misc/getheadimg?token=" + user.getToken() + "&fakeid="
                    + map.get("F_FID");
            // 获取头像
            ImageLoaderTools.getMessageImageBitmap(url, itemViewHolder.getProfileImageView(), "Cookie");
            itemViewHolder.getProfileTextView().setText(map.get("F_NickName")); // 昵称
            itemViewHolder.getContentTextView().setText(map.get("F_UserName")); // 用户微信号
            String time = map.get("F_AddTime");
            if (time != null) {
                // F_AddTime holds seconds, so it is multiplied by 1000 for Date. For example,
                // "86400" becomes 86400000 ms. It is then shown as "MM.dd HH:mm " in the device's
                // default time zone.
                long l = Long.parseLong(time);
                Date date = new Date(l * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm ");
                time = "" + sdf.format(date);
                itemViewHolder.getTimeTextView().setText(time);
            } else
                itemViewHolder.getTimeTextView().setVisibility(View.GONE);
            // Set on every bind, so a recycled view always carries the map of the row it now
            // shows.
            convertView.setTag(map); // 记录当前的数据
        }
        return convertView;
    }
}
