/*
 * Holds the confirm-order screen's views and fills them from the order map. initUI binds the
 * views; setListenr wires the confirm button, the three queue-time radios and their rows, the
 * protocol link and the sign-in type row to clicks that the activity's onClick handles by view id.
 * setUIData shows earnings, service fee visibility, goal text and the button caption. The activity
 * calls setChageTextColor on each queue choice to keep exactly one radio checked, and it reads the
 * protected fields directly from the same package.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

public class ExtensionChooseView extends BaseWXMHView {
    protected TextView activity_choose_money;// 到账收益
    protected TextView activity_choose_cost;// 服务费用
    protected RadioGroup radiogroup_line; // 单选组
    protected RadioButton radio_one; // 排队时间选择一
    protected TextView radio_one_txt; // 排队时间选择一描述
    protected RadioButton radio_two; // 排队时间选择二
    protected TextView radio_two_txt; // 排队时间选择二描述
    protected RadioButton radio_three; // 排队时间选择三
    protected TextView radio_three_txt; // 排队时间选择三描述
    /**
     * Set by the activity to the order's spreadTime, or to the unlimited text.
     */
    protected TextView choosedetail_time; // 订单有效时间
    /**
     * The activity hides this row for unlimited orders and opens the sign-in type popup when it is
     * tapped.
     */
    protected RelativeLayout extension_choosedetail_choosetype;
    protected TextView choosedetail_type;// 签收/等待面授
    private TextView orderdeatil_money;// 到账收益
    private TextView orderdeatil_cost;// 服务费用
    private TextView orderdetail_choose_btn;// 底部按钮
    private TextView orderdetail_choose_btn_text;// 按钮描述
    private TextView tv_goal;// 效果要求
    

    public ExtensionChooseView(Context context, int layoutResouceId) {
        super(context, layoutResouceId);
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitleContent(R.string.confirm_order);
        setBackTitleContent(R.string.back);
        orderdetail_choose_btn = (TextView) findViewById(R.id.orderdetail_choose_btn);
        radiogroup_line = (RadioGroup) findViewById(R.id.radiogroup_line);
        radio_one = (RadioButton) findViewById(R.id.radio_one);
        radio_two = (RadioButton) findViewById(R.id.radio_two);
        radio_three = (RadioButton) findViewById(R.id.radio_three);
        radio_one_txt = (TextView) findViewById(R.id.radio_one_txt);
        radio_two_txt = (TextView) findViewById(R.id.radio_two_txt);
        radio_three_txt = (TextView) findViewById(R.id.radio_three_txt);
        choosedetail_time = (TextView) findViewById(R.id.choosedetail_time);
        choosedetail_type = (TextView) findViewById(R.id.choosedetail_type);
        extension_choosedetail_choosetype = (RelativeLayout) findViewById(R.id.extension_choosedetail_choosetype);
        orderdeatil_money = (TextView) findViewById(R.id.orderdeatil_money);
        orderdeatil_cost = (TextView) findViewById(R.id.orderdeatil_cost);
        orderdetail_choose_btn_text = (TextView) findViewById(R.id.orderdetail_choose_btn_text);
        tv_goal = (TextView) findViewById(R.id.tv_goal);
    }

    @Override
    public void setListenr(IBaseWXMHListener listenr) {
        super.setListenr(listenr);
        // The confirm button gets a listener here even though the activity keeps it hidden until
        // dates load.
        orderdetail_choose_btn.setOnClickListener(ol);
        radio_one.setOnClickListener(ol); // 设置单选按钮监听
        radio_two.setOnClickListener(ol);
        radio_three.setOnClickListener(ol);
        findViewById(R.id.radio_one_relativelayout).setOnClickListener(ol); // 设置选择按钮监听
        findViewById(R.id.radio_two_relativelayout).setOnClickListener(ol);
        findViewById(R.id.radio_three_relativelayout).setOnClickListener(ol);
        findViewById(R.id.tv_protocol).setOnClickListener(ol); // 推广协议
        findViewById(R.id.extension_choosedetail_choosetype).setOnClickListener(ol); // 选择签收方式
    }

    // 改变排队时间选择
    public void setChageTextColor(RadioButton btn) {
        // Checks only the given radio and clears the other two; any other button leaves all three
        // unchanged.
        if (btn == radio_one) {
            radio_one.setChecked(true);
            radio_two.setChecked(false);
            radio_three.setChecked(false);
        } else if (btn == radio_two) {
            radio_one.setChecked(false);
            radio_two.setChecked(true);
            radio_three.setChecked(false);
        } else if (btn == radio_three) {
            radio_one.setChecked(false);
            radio_two.setChecked(false);
            radio_three.setChecked(true);
        }
    }

    // 填充数据
    public void setUIData(Map<String, String> map) {
        // The map must be non-null; the caller checks this before calling. The balance is placed
        // between the prefix string and the currency string.
        orderdeatil_money.setText(context.getString(R.string.adapter_flow_list_item_article_type_string)
                + map.get("balance") + context.getString(R.string.yuan)); // 到账金额
        String writePrice = map.get("writePrice");// 服务费用
        String fansGoal = map.get("fansGoal");//效果要求
        // The goal line is set only when fansGoal is non-empty; otherwise the layout's own text
        // stays.
        if(!TextUtils.isEmpty(fansGoal)){
            tv_goal.setText("效果要求："+fansGoal);
        }
        if (null != writePrice && writePrice.length() > 0) {
            // writePrice must be an integer string, or parseInt throws NumberFormatException. For
            // example, "5" shows the fee, while "1" or "0" hides it. A missing or empty value
            // leaves the visibility unchanged.
            if (Integer.parseInt(writePrice) > 1) {// 收费才显示
                orderdeatil_cost.setVisibility(View.VISIBLE);
            } else {// 免费
                orderdeatil_cost.setVisibility(View.GONE);
            }
        }
        // The button caption is read from stored settings, not from the order map.
        orderdetail_choose_btn_text.setText(GetUserUtil.getStringVules("counterFeePercentTxt_file", "counterFeePercentTxt1"));
    }
}
