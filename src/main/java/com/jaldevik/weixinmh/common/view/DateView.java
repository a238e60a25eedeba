/*
 * Shows a horizontally scrolling strip of day cells filled from a list of DateBean and lets the
 * user pick days, either one at a time (sign 1) or by toggling several on and off (sign 2).
 * initData stores the list and the mode, styles each cell and wires its click listener. Until
 * initData runs, getSelect returns null. Each accepted click goes through changeSelectState, which
 * restyles the cell and flips that bean's select state in the same list, so callers read the
 * result from the beans. In single mode the view also keeps the last picked index and cell views
 * so the next pick can restore them.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.DateBean;
import com.jaldevik.weixinmh.common.toast.ShowToast;

import java.util.List;

public class DateView extends HorizontalScrollView {

    /**
     * Kept so click listeners can resolve colors and show toasts.
     */
    private Context context;

    /**
     * Holds the day cells; its child count, as inflated from layout_date, decides how many list
     * entries are shown.
     */
    private LinearLayout ll_date;
    private TextView tv_month;

    /**
     * The very list passed to initData; select states are written straight into it.
     */
    private List<DateBean> mList_date;//日期时间类对象集合

    /**
     * 上次点击View的信息：position
     */
    private int selectItem_last;//上一次点击的position
    private LinearLayout ll_day_last;//上一次点击的LinearLayout
    private TextView tv_day_last;//上一次点击的TextView

    private int mSign; // 操作选择标记  1：一次选择 2：多次选择

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Inflated with no parent and then added as this scroll view's only child, since a
        // HorizontalScrollView holds a single direct child.
        View v = View.inflate(context, R.layout.layout_date, null);

        ll_date = (LinearLayout) v.findViewById(R.id.ll_date);

        tv_month = (TextView) v.findViewById(R.id.tv_month);

        addView(v);

        // -1 also makes getSelectDay return null and tells changeSelectState there is no earlier
        // bean to clear.
        selectItem_last = -1;//初始位置，未选择状态
    }

    /**
     * 初始化界面数据
     *
     * @param list_date
     * @param sign      1：一次选择 2：多次选
     */
    public void initData(List<DateBean> list_date, int sign) {

        mSign = sign;

        mList_date = list_date;

        // Needs a non-empty list: the month label comes from the first entry only, followed by the
        // 月 suffix.
        tv_month.setText(mList_date.get(0).getMonth() + "月");

        //循环设置每天对应的按钮
        for (int i = 0; i < ll_date.getChildCount(); i++) {
            // Each cell must be a LinearLayout with the week TextView at index 0 and, at index 1,
            // a LinearLayout wrapping the day TextView. List entry i fills cell i, so the list
            // needs at least as many entries as there are cells.
            final LinearLayout ll_item = (LinearLayout) ll_date.getChildAt(i);
            final TextView tv_week = (TextView) ll_item.getChildAt(0);
            final LinearLayout ll_day = (LinearLayout) ll_item.getChildAt(1);
            final TextView tv_day = (TextView) ll_day.getChildAt(0);

            tv_week.setText(mList_date.get(i).getWeek());
            tv_day.setText(mList_date.get(i).getDay());

            //改变结果为false表示不可以改变
            if (mList_date.get(i).getWhetherWork() == true) {
                // Only beans with getWhetherWork true get the cyan outlined look; the others keep
                // the layout's own style. Cell 0 also recolors the month label, which every
                // restyle treats as part of the first day.
                if (i == 0) {
                    //判断第一天是不是改变色彩
                    tv_month.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                }
                tv_week.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                ll_day.setBackgroundResource(R.drawable.bg_round_blue_hollow);
                tv_day.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
            }

            // Single mode starts with nothing selected; multi mode starts with every workable day
            // selected, matching the cyan look set above.
            switch (mSign) {
                case 1:
                    //一次选择
                    mList_date.get(i).setSelectState(false);
                    break;
                case 2:
                    //多次选择
                    mList_date.get(i).setSelectState(mList_date.get(i).getWhetherWork());
                    break;
            }

            // Final copy of the index for the listener, which also captures this cell's three
            // views so changeSelectState restyles the right cell.
            final int k = i;

            //设置点击View的监听事件
            ll_day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    //根据操作方式执行不同动作
                    switch (mSign) {
                        // Single mode ignores clicks on days whose getWhetherWork is false.
                        case 1:
                            //单次选择
                            if(mList_date.get(k).getWhetherWork()){
                                changeSelectState(tv_week, ll_day, tv_day, k);
                            }

                            break;
                        // Multi mode lets a day toggle only when getWhetherChange is true;
                        // otherwise it shows a toast and changes nothing.
                        case 2:
                            //多次选择
                            if (mList_date.get(k).getWhetherChange()) {
                                changeSelectState(tv_week, ll_day, tv_day, k);
                            } else {
                                ShowToast.showToast("不可取消，该日期已有推广订单！", context);
                            }
                            break;
                    }
                }
            });
        }
    }


    /**
     * 改变选择的状态
     *
     * @param week
     * @param day
     * @param date
     * @param position
     */
    private void changeSelectState(TextView week, LinearLayout day, TextView date, int position) {
        switch (mSign) {
            case 1:
                //一次选择
                if (selectItem_last != -1) {
                    //如果不是第一次选择的，则进入
                    mList_date.get(selectItem_last).setSelectState(false);
                }

                // Restores the previous cell's outline and text color; both views stay null until
                // the first pick. The week label is left alone in this mode.
                if (ll_day_last != null) {
                    ll_day_last.setBackgroundResource(R.drawable.bg_round_blue_hollow);
                }
                if (tv_day_last != null) {
                    tv_day_last.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                }
                // The month label turns white only while the first day is the pick; any other pick
                // returns it to cyan.
                if (position == 0) {
                    //判断是不是第一天的数据
                    tv_month.setTextColor(context.getResources().getColor(R.color.c_white));

                } else {
                    tv_month.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                }
                day.setBackgroundResource(R.drawable.bg_round_blue_solid);
                date.setTextColor(context.getResources().getColor(R.color.c_white));

                //记录本次的选择，作为下一次的前一个选择
                selectItem_last = position;
                // Keeps the picked cell's views so the next pick can restyle them without
                // searching the layout.
                ll_day_last = day;
                tv_day_last = date;

                break;
            case 2:
                //多次选择
                //判断点击位置是否处于选中状态
                if (mList_date.get(position).getSelectState()) {
                    //如果已经选中的状态，那么就设置未选中的状态
                    if (position == 0) {
                        //第一天是否需要改变
                        tv_month.setTextColor(context.getResources().getColor(R.color.color_9d9d9d));
                    }
                    // A selected day turns gray and an unselected one returns to cyan, with the
                    // week label changing too.
                    week.setTextColor(context.getResources().getColor(R.color.color_9d9d9d));
                    day.setBackgroundResource(R.drawable.bg_round_gray_hollow);
                    date.setTextColor(context.getResources().getColor(R.color.color_9d9d9d));
                } else {
                    if (position == 0) {
                        //第一天是否需要改变
                        tv_month.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                    }
                    week.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                    day.setBackgroundResource(R.drawable.bg_round_blue_hollow);
                    date.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
                }

                break;
        }

        // Shared flip after restyling. In single mode, picking day 2 and then day 4 clears day 2
        // above and flips day 4 from false to true. Tapping day 4 again clears it above and flips
        // it back to true, so a tap never unpicks it.
        mList_date.get(position).setSelectState(!mList_date.get(position).getSelectState());
    }


    /**
     * 返回上次选中的时间值
     */
    public DateBean getSelectDay() {
        // Only single mode updates selectItem_last, so in multi mode this stays null and getSelect
        // must be read instead.
        if (selectItem_last == -1) {
            return null;
        } else {
            //返回上一次选择的位置
            return mList_date.get(selectItem_last);
        }
    }

    /**
     * 返回所有日期的选择状态
     */
    public List<DateBean> getSelect() {
        // Returns the list given to initData itself, with each bean's select state as changed by
        // clicks.
        return mList_date;
    }
}
