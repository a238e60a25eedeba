/*
 * Builds the compose screen for a group-sent article. initUI finds the widgets and adapts the
 * header to the login state, and setListenr wires the clickable areas. The two chooseItemView
 * overloads render a preview of the picked articles into activity_main_choose, one from a string
 * map and one from an ImageMaterialBean. Each clears the old preview, hides the choose prompt when
 * there are entries, and picks a single or multi layout by list size. setTimeStr switches the time
 * label, history tip and send button between immediate and scheduled sending. initUI must run
 * before the other methods, since they use the fields it assigns.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialSubBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 *群发view
 */
public class GroupMainView extends BaseWXMHView {
    protected TextView activity_graphic_historyrecord_tip;//群发历史
    protected TextView activity_tv_group_news_type;
    protected TextView activity_tv_group_news_num;
    protected TextView activity_tv_group_news_title_no;
    /**
     * Send button; setTimeStr sets its text to 发送 for immediate sending and to 提交 for a scheduled
     * time.
     */
    protected TextView activity_tv_send;
    protected LinearLayout activity_ll_group_news_title;//有无选择标题信息
    protected LinearLayout activity_group_message_choose;//选择标题
    private LinearLayout activity_main_choose;//已选择的标题内容
    private TextView activity_main_grop_time;//群发时间
    protected UserBean userBean;

    public GroupMainView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initUI() {
        super.initUI();
        setBackTitleContent("返回");
        setTitleContent("群发文章");
        setImageBit(R.drawable.icon_graphic_choose_edit);
        activity_graphic_historyrecord_tip = (TextView) findViewById(R.id.activity_graphic_historyrecord_tip);
        // The history tip starts hidden, and only setTimeStr shows it, when given a time other
        // than 立即发送.
        activity_graphic_historyrecord_tip.setVisibility(View.GONE);
        activity_ll_group_news_title = (LinearLayout) findViewById(R.id.activity_ll_group_news_title);
        // When MainActivity.isAuthorizeLogin is set, the title row and the time row are hidden;
        // otherwise the progress bar is turned off instead.
        if (MainActivity.isAuthorizeLogin) {//授权中,
            activity_ll_group_news_title.setVisibility(View.GONE);
            findViewById(R.id.activity_main_grop_relativelayout).setVisibility(View.GONE);
        } else {
            setVisProgressBar(false);
        }
        activity_tv_group_news_type = (TextView) findViewById(R.id.activity_tv_group_news_type);
        activity_tv_group_news_num = (TextView) findViewById(R.id.activity_tv_group_news_number);
        activity_tv_group_news_title_no = (TextView) findViewById(R.id.activity_tv_group_news_title_no);
        activity_tv_send = (TextView) findViewById(R.id.activity_tv_group_news_send);
        activity_group_message_choose = (LinearLayout) findViewById(R.id.activity_group_message_choose);
        activity_main_choose = (LinearLayout) findViewById(R.id.activity_main_choose);
        activity_main_grop_time = (TextView) findViewById(R.id.activity_main_grop_time);
    }

    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        // Seven controls share the inherited handler ol; these calls dereference fields assigned
        // in initUI, so initUI must have run first.
        activity_tv_send.setOnClickListener(ol);
        findViewById(R.id.activity_graphic_arrow_relative).setOnClickListener(ol);
        activity_group_message_choose.setOnClickListener(ol);
        activity_main_choose.setOnClickListener(ol);
        findViewById(R.id.activity_main_grop_relativelayout).setOnClickListener(ol);
        findViewById(R.id.btn_agency).setOnClickListener(ol);
        findViewById(R.id.btn_understand).setOnClickListener(ol);
    }

    /**
     * 封装json跳转所设置视图
     *
     * @param map
     */
    public void chooseItemView(Map<String, String> map) {
        // A null or empty map only shows the choose prompt; the earlier preview stays, because
        // removeAllViews runs only inside this branch.
        if (null != map && !map.isEmpty()) {
            // 数据更新，重新填装，清空列表
            activity_main_choose.removeAllViews();
            if (map.containsKey("time")) {
                activity_main_grop_time.setText(map.get("time"));
            }
            // The entries are read from the value stored under multi_item as a list of string
            // maps; a null or empty result shows the choose prompt.
            List<Map<String, String>> maps = JSONTool.getJsonStrArrayList(map,
                    "multi_item");// 获取内部列表
            if (null != maps && !maps.isEmpty()) {
                activity_group_message_choose.setVisibility(View.GONE);
                boolean one = true;// 首条作为大图显示
                int size = maps.size();
                // Example: three entries give one multi layout whose header comes from the first
                // entry, with two rows appended below it; a single entry takes the single layout
                // instead.
                if (size > 1) {// 多图文图文或者文章
                    View imageview = this.layoutInflater.inflate(
                            R.layout.activity_groupimagemessage_list_more, null);
                    GroupImageMessageMoreView moreitem = new GroupImageMessageMoreView(imageview);
                    // 获取时间，需要转换格式
                    String times = TimeUtil.getSecondToDate(map
                            .get("create_time"));
                    moreitem.getGroupimagemessage_more_text().setText(times);

                    for (Map<String, String> one_item : maps) {
                        // Null or empty entries are skipped without clearing one, so the first
                        // non-empty entry is the one that fills the header.
                        if (null != one_item && !one_item.isEmpty()) {
                            if (one) {
                                ImageView bigimg = moreitem
                                        .getGroupimagemssage_more_image();

                                // The header image and caption come from the outer map's img_url
                                // and title, not from the entry itself.
                                ImageLoader.getInstance().displayImage(
                                        map.get("img_url"),
                                        bigimg,
                                        BaseApplication.getInstanse()
                                                .getFadein(),
                                        null);
                                moreitem.getGroupimagemessage_iamge_text()
                                        .setText(map.get("title"));
                                moreitem.getGroupimagessage_image_choose()
                                        .setVisibility(View.GONE);
                                one = false;
                            } else {// 遍历加入列表更多列表
                                View inlist = this.layoutInflater
                                        .inflate(
                                                R.layout.activity_groupimagemessage_list_more_item,
                                                null);
                                TextView title = (TextView) inlist
                                        .findViewById(R.id.more_item_text);
                                ImageView image = (ImageView) inlist
                                        .findViewById(R.id.more_item_iamge);
                                // Each later entry becomes a row showing its cover image and
                                // title, appended in list order.
                                ImageLoader
                                        .getInstance()
                                        .displayImage(
                                                one_item.get("cover"),
                                                image,
                                                BaseApplication.getInstanse()
                                                        .getFadein(), null);
                                title.setText(one_item.get("title"));
                                moreitem.getGroupimagemessage_more_linearlayout()
                                        .addView(inlist);
                            }
                        }
                    }
                    // The multi view is attached only once, after all of its rows have been added.
                    activity_main_choose.addView(imageview);
                } else {// 单图文
                    View imageview = this.layoutInflater.inflate(
                            R.layout.activity_groupimagemessage_list_one, null);
                    GroupImageMessageOneView oneitem = new GroupImageMessageOneView(
                            imageview);
                    ImageView image = oneitem.getGroupmessage_one_image();
                    // The single layout reads img_url, title, create_time and digest from the
                    // outer map; the lone list entry supplies none of them.
                    ImageLoader.getInstance().displayImage(
                            map.get("img_url"), image,
                            BaseApplication.getInstanse().getFadein(), null);
                    oneitem.getGroupmessage_one_title()
                            .setText(map.get("title"));
                    oneitem.getGroupmessage_one_time().setText(TimeUtil.getSecondToDate(map.get("create_time")));
                    oneitem.getGroupmessage_content_text().setText(map.get("digest"));
                    activity_main_choose.addView(imageview);
                }
            } else {
                activity_group_message_choose.setVisibility(View.VISIBLE);
            }
        } else {
            activity_group_message_choose.setVisibility(View.VISIBLE);
        }
        // The preview container is made visible on every path, including the empty ones.
        activity_main_choose.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the same preview from an ImageMaterialBean; here the header and rows take thumb_url
     * and title from each list entry rather than from an outer record.
     */
    public void chooseItemView(ImageMaterialBean bean) {
        if (null != bean) {
            // 数据更新，重新填装，清空列表
            activity_main_choose.removeAllViews();
            // The time label is overwritten only when update_time is non-empty; otherwise the
            // earlier time stays.
            if (!TextUtils.isEmpty(bean.getUpdate_time())) {
                activity_main_grop_time.setText(bean.getUpdate_time());
            }
            ImageMaterialSubBean subbean = bean.getContent();
            // The entries come from the content's news_item list; a null or empty list shows the
            // choose prompt instead.
            List<ImageMaterialListBean> maps = subbean.getNews_item();// 获取内部列表
            if (null != maps && !maps.isEmpty()) {
                activity_group_message_choose.setVisibility(View.GONE);
                boolean one = true;// 首条作为大图显示
                int size = maps.size();
                if (size > 1) {// 多图文图文或者文章
                    // Unlike the map overload, this multi layout gets no time text.
                    View imageview = this.layoutInflater.inflate(
                            R.layout.activity_groupimagemessage_list_more, null);
                    GroupImageMessageMoreView moreitem = new GroupImageMessageMoreView(imageview);
                    // The first entry fills the header, and each later entry is appended as a row
                    // below it.
                    for (ImageMaterialListBean one_item : maps) {
                        if (one) {
                            ImageView bigimg = moreitem.getGroupimagemssage_more_image();

                            ImageLoader.getInstance().displayImage(one_item.getThumb_url(),bigimg, BaseApplication.getInstanse().getFadein(),null);
                            moreitem.getGroupimagemessage_iamge_text().setText(one_item.getTitle());
                            moreitem.getGroupimagessage_image_choose().setVisibility(View.GONE);
                            one = false;
                        } else {// 遍历加入列表更多列表
                            View inlist = this.layoutInflater.inflate(R.layout.activity_groupimagemessage_list_more_item,null);
                            TextView title = (TextView) inlist.findViewById(R.id.more_item_text);
                            ImageView image = (ImageView) inlist.findViewById(R.id.more_item_iamge);
                            ImageLoader.getInstance().displayImage(one_item.getThumb_url(),image,BaseApplication.getInstanse()
                                    .getFadein(), null);
                            title.setText(one_item.getTitle());
                            moreitem.getGroupimagemessage_more_linearlayout().addView(inlist);
                        }
                    }
                    activity_main_choose.addView(imageview);
                } else {// 单图文
                    // The single layout takes its image, title and digest from the only entry, but
                    // its time from the content's create_time.
                    ImageMaterialListBean article = maps.get(0);
                    View imageview = this.layoutInflater.inflate(R.layout.activity_groupimagemessage_list_one, null);
                    GroupImageMessageOneView oneitem = new GroupImageMessageOneView(imageview);
                    ImageView image = oneitem.getGroupmessage_one_image();
                    ImageLoader.getInstance().displayImage(article.getThumb_url(), image, BaseApplication.getInstanse().getFadein(),null);
                    oneitem.getGroupmessage_one_title().setText(article.getTitle());
                    oneitem.getGroupmessage_one_time().setText(TimeUtil.getSecondToDate(subbean.getCreate_time()));
                    oneitem.getGroupmessage_content_text().setText(article.getDigest());
                    activity_main_choose.addView(imageview);
                }
            } else {
                activity_group_message_choose.setVisibility(View.VISIBLE);
            }
        } else {
            activity_group_message_choose.setVisibility(View.VISIBLE);
        }
        activity_main_choose.setVisibility(View.VISIBLE);
    }

    /**
     * 设置日期文本
     *
     * @param time
     */
    public void setTimeStr(String time) {
        // A null time leaves the label, tip and button unchanged.
        if (null != time) {
            // Only the exact string 立即发送 counts as immediate; any other string is shown as a
            // scheduled time, which reveals the history tip and relabels the button 提交.
            if ("立即发送".equals(time)) {
                activity_main_grop_time.setText("立即发送");
                activity_graphic_historyrecord_tip.setVisibility(View.GONE);
                activity_tv_send.setText("发送");
            } else {
                activity_main_grop_time.setText(time);
                activity_graphic_historyrecord_tip.setVisibility(View.VISIBLE);
                activity_tv_send.setText("提交");
            }
        }
    }
}
