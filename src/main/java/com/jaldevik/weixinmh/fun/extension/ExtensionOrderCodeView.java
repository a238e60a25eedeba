/*
 * Renders an order's status screen: a header with cover image, title and price, a timeline of
 * status entries, and action buttons. The button text and enabled state depend on the order status
 * and on whether the current user, identified by Constants.UserFakeID, is the publisher, the
 * seller or neither. setUIData is the entry point: it stores the order map, asks
 * ExtensionOrderCodeLogic.getListPC for timeline rows with a role code, configures the buttons,
 * then hands the rows to setListViewItem. setListViewItem rebuilds the timeline on every call and
 * collapses long lists, and the toggle row's listener flips the expanded flag and re-renders from
 * the stored list and map. initUI must run first because the other methods use the views it looks
 * up.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.List;
import java.util.Map;

public class ExtensionOrderCodeView extends BaseWXMHView {

    private LinearLayout ordercode_listview;
    private ImageView ordercode_user_head;
    private TextView ordercode_username;
    private TextView tvSumDetail;
    private View convertView;
    private TextView ordercode_sumbit;
    private TextView chagestatus_addrees;
    public String fakeID;
    public String sellerFakeID;
    /**
     * Ends up "Y" when the current user is the publisher or the seller and "N" otherwise, whatever
     * the task type, because the role branches in setUIData run after the task check that also
     * sets it.
     */
    private String codeType = "";
    private TextView ordercode_time_hour;
    private TextView ordercode_time_hour2;
    private RelativeLayout ordercode_relativelayout;
    private LinearLayout ordercode_bottom_line;
    private RelativeLayout ordercode_type_linearlayout;
    private Button ordercode_up;
    private Button ordercode_done;
    /**
     * Timeline rows from the last setUIData call, kept so the expand/collapse listener can
     * re-render without rebuilding them.
     */
    private List<Map<String, String>> listData;
    private boolean isVisisble;//是否显示全部（展开状态）
    /**
     * Spread finish time in epoch seconds. It is only overwritten when the map carries a value, so
     * otherwise the status-3 time gate uses the previous order's value, or 0 if none was ever set.
     */
    private long mFinishSpreadTime;
    private Button tvSumbitOrder;
    /**
     * Order map from the last setUIData call, read again by the toggle listener, so setUIData must
     * run before any toggle click.
     */
    private Map<String, String> mMap;
    /**
     * Fixed at construction. When true, the timeline gets a read/fans footer and the submit-order
     * button is shown; the flag is also passed to getListPC.
     */
    private boolean isVisibleFooter;

    /**
     * The flag is assigned only after super returns, so anything the base constructor runs still
     * sees it as false.
     */
    public ExtensionOrderCodeView(Context context, int userXml, boolean isVisibleFooter) {
        super(context, userXml);
        this.isVisibleFooter = isVisibleFooter;
    }

    /**
     * Sets up the title bar, then looks up every view this screen uses. These fields stay null
     * until this runs, so setListenr and setUIData must be called after it.
     */
    @Override
    public void initUI() {
        super.initUI();
        setBackTitleContent("返回");
        setTitleContent("订单状态");
        setVisProgressBar(false);
        setImageBit(R.drawable.ic_more);
        ordercode_listview = (LinearLayout) findViewById(R.id.ordercode_listview);
        ordercode_username = (TextView) findViewById(R.id.ordercode_username);
        ordercode_user_head = (ImageView) findViewById(R.id.ordercode_user_head);
        ordercode_sumbit = (TextView) findViewById(R.id.ordercode_sumbit);
        ordercode_time_hour = (TextView) findViewById(R.id.ordercode_time_hour);
        ordercode_time_hour2 = (TextView) findViewById(R.id.ordercode_time_hour_2);
        chagestatus_addrees = (TextView) findViewById(R.id.chagestatus_addrees);
        ordercode_relativelayout = (RelativeLayout) findViewById(R.id.ordercode_relativelayout);
        ordercode_bottom_line = (LinearLayout) findViewById(R.id.ordercode_bottom_line);
        ordercode_up = (Button) findViewById(R.id.ordercode_up);
        ordercode_done = (Button) findViewById(R.id.ordercode_done);
        ordercode_type_linearlayout = (RelativeLayout) findViewById(R.id.ordercode_type_linearlayout);
        tvSumbitOrder = (Button) findViewById(R.id.btn_order_submit);
        tvSumDetail = (TextView) findViewById(R.id.tv_sum_detail);
    }

    /**
     * Attaches the inherited ol handler to the five action views; timeline rows get the same
     * handler one by one later, in setListViewItem.
     */
    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        ordercode_sumbit.setOnClickListener(ol);
        ordercode_relativelayout.setOnClickListener(ol);
        ordercode_up.setOnClickListener(ol);
        ordercode_done.setOnClickListener(ol);
        tvSumbitOrder.setOnClickListener(ol);
    }

    /**
     * Rebuilds the timeline container from nothing on each call, inflating one row per map in
     * list. The last row is marked by a red ball and red connector lines, and earlier rows are
     * white and gray. Row text comes from each row map, while seller sequence, spread time, fans
     * goal, finish goal and footer counts come from the order map map1.
     */
    @SuppressLint("InflateParams")
    public void setListViewItem(List<Map<String, String>> list, String buttonCount, String orderType, String codeType, Map<String, String> map1) {
        // Clearing first lets the toggle listener call this method again without duplicating rows.
        ordercode_listview.removeAllViews();
        int size = list.size();
        // i is the row index. It is advanced on both the skip path and the normal path so the
        // last-row and remaining-count checks stay correct.
        int i = 0;
        for (Map<String, String> map : list) {
            convertView = layoutInflater.inflate(R.layout.adapter_ordercode_list_item, null);
            LinearLayout ordercode_item_linearlayout = (LinearLayout) convertView.findViewById(R.id.adapter_ordercode_item_linearlayout);
            LinearLayout adapter_line_relative = (LinearLayout) convertView.findViewById(R.id.adapter_line_relative);
            TextView adapter_ordercode_content = (TextView) convertView.findViewById(R.id.adapter_ordercode_content);
            TextView adapter_ordercode_time = (TextView) convertView.findViewById(R.id.adapter_ordercode_time);
            TextView adapter_ordercode_name = (TextView) convertView.findViewById(R.id.adapter_ordercode_name);
            TextView adapter_ordercode_phone = (TextView) convertView.findViewById(R.id.adapter_ordercode_phone);
            RelativeLayout rlMass = (RelativeLayout) convertView.findViewById(R.id.rl_mass);//群发工作简报
            TextView tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            View lineOne = convertView.findViewById(R.id.order_list_item_line_one);
            View lineTwo = convertView.findViewById(R.id.order_list_item_line_two);
            TextView ordercode_list_help = (TextView) convertView.findViewById(R.id.ordercode_list_help);//关闭、展开
            ImageView adapter_ordercode_list_status = (ImageView) convertView.findViewById(R.id.adapter_ordercode_list_status);//状态
            View llActualTips = convertView.findViewById(R.id.ll_actual_tips);
            TextView tvActualSum = (TextView) convertView.findViewById(R.id.tv_actual_sum); //实际确认金额
            TextView tvActualTips = (TextView) convertView.findViewById(R.id.tv_actual_tips); //实际确认金额说明
            TextView tvEffect = (TextView) convertView.findViewById(R.id.tv_result);
            // Colors are set before the collapse check so the collapsed stub row gets them too;
            // rows with data set them again below.
            if (list.size() == i + 1) {
                adapter_ordercode_list_status.setBackgroundResource(R.drawable.ic_ball_red);
                lineOne.setBackgroundResource(R.color.c_red);
                lineTwo.setBackgroundResource(R.color.c_red);
            } else {
                adapter_ordercode_list_status.setBackgroundResource(R.drawable.ic_ball_white);
                lineOne.setBackgroundResource(R.color.c_gray_background);
                lineTwo.setBackgroundResource(R.color.c_gray_background);
            }
            // Collapsed with more than two rows: any row that has more than two rows from itself
            // to the end is dropped, except the first. The first is added as a stub carrying the
            // expand toggle and the omission marker, without its map fields filled in. Example
            // with 5 rows: i=0 is the stub (5-0>2), i=1 and i=2 are skipped (4 and 3 are >2), and
            // i=3 and i=4 render fully, so three rows show.
            if (!isVisisble && size > 2) {//折叠状态 且 订单条目 大于2
                if (size - i > 2) { //剩余条目是 大于2条的
                    if (i == 0) { //第一条数据
                        ordercode_list_help.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.tv_omit).setVisibility(View.VISIBLE);
                        // Tapping the stub runs clickListener, which flips isVisisble and
                        // re-renders.
                        convertView.setOnClickListener(clickListener);
                        ordercode_listview.addView(convertView);
                        ordercode_list_help.setBackgroundResource(R.drawable.btn_opened);
                    }
                    i++;
                    continue;
                }
            }
            // Expanded: every row renders, and the first one also carries the toggle with the
            // collapse icon.
            if (isVisisble && size > 2) {//展开状态
                if (i == 0) {
                    ordercode_list_help.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(clickListener);
                    ordercode_list_help.setBackgroundResource(R.drawable.btn_closed);
                }
            }
            // A null or empty map skips all filling, but its row is still added below.
            if (map != null && !map.isEmpty()) {
                // content is parsed as HTML, so markup in it is shown as styled text.
                adapter_ordercode_content.setText(Html.fromHtml(map.get("content")));//内容
                adapter_ordercode_time.setText(map.get("time"));//时间
                if (list.size() == i + 1) {
                    adapter_ordercode_list_status.setBackgroundResource(R.drawable.ic_ball_red);
                    lineOne.setBackgroundResource(R.color.c_red);
                    lineTwo.setBackgroundResource(R.color.c_red);
                } else {
                    adapter_ordercode_list_status.setBackgroundResource(R.drawable.ic_ball_white);
                    lineOne.setBackgroundResource(R.color.c_gray_background);
                    lineTwo.setBackgroundResource(R.color.c_gray_background);
                }
                // The row map is stored as the tag, which lets the shared ol handler read the
                // tapped entry from the view.
                adapter_ordercode_content.setOnClickListener(ol);
                adapter_ordercode_content.setTag(map);
                // Contact details show only when both phone and name are present. A detail key
                // gives a plain black name with an indented phone. Otherwise the mass-send block
                // is shown, filled from the order map's sequence, spread time and goal.
                if (map.containsKey("phone") && map.containsKey("name")) {
                    if (map.containsKey("detail")) {// 有详情则名字颜色设为黑色
                        adapter_ordercode_name.setText(map.get("name"));
                        adapter_ordercode_name.setTextColor(ResTool.getColorResource(R.color.color_000000));
                        adapter_ordercode_phone.setText("    " + map.get("phone"));
                    } else {//否则显示电话及群发信息
                        adapter_ordercode_name.setText(map.get("name") + ": ");
                        adapter_ordercode_phone.setText(map.get("phone"));
                        rlMass.setVisibility(View.VISIBLE);
                        //设置排序、时间
                        tvPosition.setText(map1.get("sellerSeq"));
                        tvTime.setText(map1.get("spreadTime"));

                        //设置效果要求
                        String fansGoal = map1.get("fansGoal");
                        // The goal line appears only when the order has a fans goal and the row's
                        // userType is "2". The 5 passed to changePortionColor skips the
                        // five-character prefix "效果要求：". With fansGoal "100", for example, the
                        // text is 8 characters long and characters 5 to 8, the goal itself, are
                        // colored black.
                        if (!TextUtils.isEmpty(fansGoal)
                                && "2".equals(map.get("userType"))) {
                            tvEffect.setVisibility(View.VISIBLE);
                            String result = "效果要求：" + fansGoal;
                            tvEffect.setText(TextUtil.changePortionColor(result, 5, result.length(),
                                    context.getResources().getColor(R.color.c_black)));
                        } else {
                            tvEffect.setVisibility(View.GONE);
                        }
                    }
                    // Rows with contact details become clickable and carry their map as the tag.
                    ordercode_item_linearlayout.setOnClickListener(ol);
                    ordercode_item_linearlayout.setTag(map);
                    adapter_ordercode_phone.setVisibility(View.VISIBLE);
                    adapter_ordercode_name.setVisibility(View.VISIBLE);
                }
                // textAddImage inserts an icon first and the tip text is appended after it. The
                // confirmed-amount block appears only when the order has a non-empty finishGoal,
                // and that amount is clickable through ol.
                if (map.containsKey("actualTips")) {
                    tvActualTips.setText(TextUtil.textAddImage(0, 4, R.drawable.icon_gray, context));
                    tvActualTips.append(map.get("actualTips"));
                    tvActualTips.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(map1.get("finishGoal"))) {
                        llActualTips.setVisibility(View.VISIBLE);
                        tvActualSum.setText(map1.get("finishGoal"));
                        tvActualSum.setOnClickListener(ol);
                    }
                }
                // clickStatus makes a row clickable even when it has no contact details.
                if (map.containsKey("clickStatus")) {
                    ordercode_item_linearlayout.setTag(map);
                    ordercode_item_linearlayout.setOnClickListener(ol);
                }
            }
            // Rows are added in list order; rows skipped in collapsed mode never reach this point.
            ordercode_listview.addView(convertView);
            i++;
        }
        // readNum and increasedFansNum are measured with length(), so map1 must carry both
        // whenever the footer is enabled. Each number is colored red between the fixed text
        // pieces.
        if (isVisibleFooter) {
            tvSumbitOrder.setVisibility(View.VISIBLE);
            View vFooter = layoutInflater.inflate(R.layout.item_order_status_list_footer, null);
            TextView tvFooter = (TextView) vFooter.findViewById(R.id.tv_order_status_footer_data);
            String readNum = map1.get("readNum");
            String increasedFansNum = map1.get("increasedFansNum");
            tvFooter.append(" ");
            tvFooter.append(TextUtil.changePortionColor(readNum, 0, readNum.length(), getResources().getColor(R.color.c_red)));
            tvFooter.append(" 次,粉丝增加 ");
            tvFooter.append(TextUtil.changePortionColor(increasedFansNum, 0, increasedFansNum.length(), getResources().getColor(R.color.c_red)));
            ordercode_listview.addView(vFooter);
        }
    }

    /**
     * Stores the map for later re-renders, fills the header, works out the viewer's role and
     * builds the timeline. A null or empty map skips the header and role work.
     */
    public void setUIData(Map<String, String> map) {
        mMap = map;
        if (map != null && !map.isEmpty()) {
            String title;
            // For article promotion, the header shows the article title if there is one; otherwise
            // a message chosen by role and hasWrite. Any other task shows the QR-code label. The
            // publisher gets the written-by text unless hasWrite is exactly "N", while the seller
            // gets it only when hasWrite is exactly "Y", so a missing hasWrite gives different
            // texts for each role.
            if ("图文推广".equals(map.get("task"))) {
                title = map.get("articleTitle");
                if (title != null && title.length() > 0) {
                    ordercode_username.setText(title);
                } else if (Constants.UserFakeID.equals(map.get("fakeID"))) {
                    if ("N".equals(map.get("hasWrite"))) {
                        ordercode_username.setText("未上传推广文章");
                    } else {
                        ordercode_username.setText("文章由流量主撰写");
                    }
                } else if (map.containsKey("sellerFakeID")) {
                    if (Constants.UserFakeID.equals(map.get("sellerFakeID"))) {
                        if ("Y".equals(map.get("hasWrite"))) {
                            ordercode_username.setText("文章由流量主撰写");
                        } else {
                            ordercode_username.setText("对方未上传推广文章");
                        }
                    } else {
                        ordercode_username.setText("未上传推广文章");
                    }
                } else {
                    ordercode_username.setText("未上传推广文章");
                }
            } else {
                codeType = "Y";
                ordercode_username.setText("二维码推广");
            }
            ImageLoaderTools.getImageURLLoader(map.get("coverImage"), ordercode_user_head);
            // The header row keeps the whole order map as its tag for the ol handler.
            ordercode_relativelayout.setTag(map);
            chagestatus_addrees.setText("¥" + map.get("price"));
            chagestatus_addrees.setTextSize(18);
            chagestatus_addrees.setTextColor(getResources().getColor(R.color.color_ff6600));
            // R.string.sum_detail is filled with spreadPrice and then writePrice, in that order.
            String detail = String.format(context.getString(R.string.sum_detail), map.get("spreadPrice"), map.get("writePrice"));
            tvSumDetail.setText(detail);
            String reallyPriceString;
            String realPrice = map.get("realPrice");
            // realPrice wins unless it is null, empty or the literal text "null". For example,
            // realPrice "null" with price "200" passes "200" to the timeline.
            if (realPrice != null && realPrice.length() > 0 && !"null".equals(realPrice)) {
                reallyPriceString = map.get("realPrice");
            } else {
                reallyPriceString = map.get("price");
            }
            // Publisher branch: the current user's id matches fakeID, so the timeline is built
            // with role "1" and the seller's name and mobile.
            if (Constants.UserFakeID.equals(map.get("fakeID"))) {
                codeType = "Y";
                listData = ExtensionOrderCodeLogic.getListPC(map.get("status"), map.get("sellerName"), map.get("sellerMobile"),
                        map.get("addTime"), map.get("acceptTime"), map.get("finishSpreadTime"), map.get("finishTaskTime"), map.get("closeTaskTime"),
                        "1", map.get("sellerGZName"), map.get("acceptNum"), reallyPriceString, map.get("publisherGZName"), map.get("requestConfirmTime")
                        , map.get("fansGoal"), map.get("finishGoal"),
                        isVisibleFooter);
                ordercode_time_hour.setVisibility(View.GONE);
                ordercode_type_linearlayout.setVisibility(View.VISIBLE);
                ordercode_username.setVisibility(View.VISIBLE);
                if ("1".equals(map.get("status"))) {
                    ordercode_sumbit.setText("选择接单公众号");
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                } else if ("2".equals(map.get("status"))) {
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setText("联系对方推广");
                } else if ("7".equals(map.get("status")) || "3".equals(map.get("status"))) {
                    ordercode_bottom_line.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setVisibility(View.GONE);
                    ordercode_done.setText("确认完成");
                    ordercode_done.setVisibility(View.GONE);
                    if ("3".equals(map.get("status"))) {
                        ordercode_up.setText("查看群发文章");
                    } else {
                        ordercode_up.setText("查看推广效果");
                    }
                    String autoConfirmTime = map.get("autoConfirmTime");
                    if (autoConfirmTime != null && autoConfirmTime.length() > 0 && "7".equals(map.get("status"))) {
                        // autoConfirmTime is in seconds and is scaled to milliseconds to match
                        // currentTimeMillis before TimeUtil counts the days. A non-numeric value
                        // throws NumberFormatException.
                        long autoConfirmMillis = Long.parseLong(autoConfirmTime) * 1000;
                        int dayCount = TimeUtil.getGapCount(System.currentTimeMillis(), autoConfirmMillis);
                        ordercode_time_hour.setText("请于" + dayCount + "天内确认，如超期系统将自动结单");
                        ordercode_time_hour.setVisibility(View.VISIBLE);
                    }
                } else if ("4".equals(map.get("status"))) {
                    ordercode_bottom_line.setVisibility(View.GONE);
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setText("查看推广效果");
                } else if ("5".equals(map.get("status"))) {//重新发布
                    ordercode_bottom_line.setVisibility(View.GONE);
                    ordercode_sumbit.setVisibility(View.GONE);
                    ordercode_sumbit.setText("重新发布");
                }
            } else if (map.containsKey("sellerFakeID") && Constants.UserFakeID.equals(map.get("sellerFakeID"))) {// 自己是接单方
                codeType = "Y";
                listData = ExtensionOrderCodeLogic.getListPC(map.get("status"), map.get("publisherName"), map
                                .get("publisherMobile"),
                        map.get("addTime"), map.get("acceptTime"), map.get("finishSpreadTime"), map.get("finishTaskTime"), map.get("closeTaskTime"),
                        "2", map.get("sellerGZName"), map.get("acceptNum"), reallyPriceString, map.get("publisherGZName"), map.get("requestConfirmTime")
                        , map.get("fansGoal"), map.get("finishGoal"),
                        isVisibleFooter);
                if ("1".equals(map.get("status"))) {
                    ordercode_sumbit.setTextColor(getResources().getColor(R.color.y_white_2));
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setEnabled(false);
                    ordercode_sumbit.setText("等待对方筛选");
                } else if ("2".equals(map.get("status"))) {
                    ordercode_sumbit.setVisibility(View.GONE);
                    ordercode_bottom_line.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setTextColor(getResources().getColor(R.color.y_white_2));
                } else if ("3".equals(map.get("status"))) {
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_bottom_line.setVisibility(View.GONE);
                    setVisSubmit(true);
                    // 判断时间
                    String finishSpreadTime = map.get("finishSpreadTime");
                    // When PhoneUtils.isNull reports the value as missing, the previous
                    // mFinishSpreadTime is kept. A non-numeric value throws from Long.valueOf.
                    if (!PhoneUtils.isNull(finishSpreadTime))
                        mFinishSpreadTime = Long.valueOf(finishSpreadTime);//转类型并赋值
                    // Times are epoch seconds. Subtracting the remainder mod 86400 gives 00:00 UTC
                    // of the finish day, so finishTime is 16:00 UTC that day and finishTime2 is
                    // 01:00 UTC the next day, which is 09:00 at UTC+8. Example: a finish of
                    // 1000000 gives a day start of 950400, finishTime 1008000 and finishTime2
                    // 1040400, and submitting is enabled only from 1040400 on.
                    long finishTime = mFinishSpreadTime - (mFinishSpreadTime % 86400) + (16 * 3600);
                    long finishTime2 = mFinishSpreadTime - (mFinishSpreadTime % 86400) + (25 * 3600);
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (currentTime < finishTime) {//当天16点(UTC)前
                        ordercode_sumbit.setText("提交给广告主验收（明天9点）");
                        ordercode_sumbit.setAlpha(0.30F);
                        ordercode_sumbit.setEnabled(false);
                    } else if (currentTime < finishTime2) {//明天9点前
                        ordercode_sumbit.setText("提交给广告主验收（9点）");
                        ordercode_sumbit.setAlpha(0.30F);
                        ordercode_sumbit.setEnabled(false);
                    } else {
                        ordercode_sumbit.setText("提交给广告主验收");
                        ordercode_sumbit.setAlpha(1F);
                        ordercode_sumbit.setEnabled(true);
                    }
                } else if ("7".equals(map.get("status"))) {
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_bottom_line.setVisibility(View.GONE);
                    ordercode_sumbit.setTextColor(getResources().getColor(R.color.y_white_2));
                    setVisSubmit(true);
                    ordercode_sumbit.setText("等待广告主验收");
                    ordercode_sumbit.setEnabled(false);
                    // Same days-left calculation as the publisher's status 7, but shown on the
                    // second time label.
                    String autoConfirmTime = map.get("autoConfirmTime");
                    if (autoConfirmTime != null && autoConfirmTime.length() > 0) {
                        long autoConfirmMillis = Long.parseLong(autoConfirmTime) * 1000;
                        int dayCount = TimeUtil.getGapCount(System.currentTimeMillis(), autoConfirmMillis);
                        ordercode_time_hour2.setText("广告主将于" + dayCount + "天内确认");
                        ordercode_time_hour2.setVisibility(View.VISIBLE);
                    }
                } else if ("4".equals(map.get("status"))) {//继续接单
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setText("继续接单");
                    // Continuing to take orders needs App.flowLevel of at least 3; below that the
                    // button is hidden again.
                    if (App.flowLevel < 3) {
                        ordercode_sumbit.setVisibility(View.GONE);
                    }
                } else if ("5".equals(map.get("status"))) {
                    ordercode_sumbit.setVisibility(View.GONE);
                }
            } else {
                if ("1".equals(map.get("status"))) {
                    ordercode_sumbit.setText("对方正在筛选中...");
                    ordercode_sumbit.setVisibility(View.VISIBLE);
                    ordercode_sumbit.setTextColor(getResources().getColor(R.color.y_white_2));
                    ordercode_sumbit.setEnabled(false);
                } else {
                    ordercode_sumbit.setVisibility(View.GONE);
                }
                codeType = "N";
                listData = ExtensionOrderCodeLogic.getListPC(map.get("status"), map.get("sellerName"), map.get("sellerMobile"),
                        map.get("addTime"), map.get("acceptTime"), map.get("finishSpreadTime"), map.get("finishTaskTime"), map.get("closeTaskTime"),
                        "3", map.get("sellerGZName"), map.get("acceptNum"), reallyPriceString, map.get("publisherGZName"), map.get("requestConfirmTime")
                        , map.get("fansGoal"), map.get("finishGoal"),
                        isVisibleFooter);
            }
        }
        // The timeline renders only when listData has rows, and map is passed as the order-level
        // map1.
        if (map != null && listData != null && !listData.isEmpty()) {
            setListViewItem(listData, "2", map.get("orderType"), codeType, map);
        }
    }

    /**
     * Used by the toggle row in both states. It relies on listData and mMap from an earlier
     * setUIData call and re-renders with the flipped flag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isVisisble = !isVisisble;
            setListViewItem(listData, "2", mMap.get("orderType"), codeType, mMap);
        }
    };
}
