/*
 * Builds the form for publishing a promotion task that is priced by fan count. It restores the
 * user's earlier choices from a saved settings file, fetches a price table from the server, and
 * recomputes the shown total whenever the tier, the coupon box or the contribution-fee box
 * changes. onCreate decides whether to keep or wipe the saved choices, then getOrderData posts
 * request 0, whose response goes through loadData into setPrice. Child screens return under
 * request code 1111 and are told apart by result code in onActivityResult, which stores what they
 * return. The pay button runs order, which posts request 1 with the values setPrice last computed
 * and, on success, hands them to the pay-detail screen.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.OrderPriceBean;
import com.jaldevik.weixinmh.common.bean.OrderPriceCouponBean;
import com.jaldevik.weixinmh.common.bean.OrderPriceListBean;
import com.jaldevik.weixinmh.common.bean.OrderResultBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布推广任务
 */
public class ExtensionAddActivity extends CommonBaseWXMHActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private LoadingDialog loadingDialog;
    private ExtensionAddView extensionAddView;
    /**
     * Last map returned by the industry picker; industryID and the shown industry name are read
     * from it.
     */
    private Map<String, String> mapIndustry;

    private Bundle bundle;
    /**
     * Choices restored from the settings file in onCreate and updated by the child screens; they
     * are sent with the order or passed on by the next-step button.
     */
    private String timeData, cityId, pnameId, industryID = "", fansData;
    private String sex = "0";
    /**
     * Index into the price list for the chosen tier. -1 means nothing was saved, and loadData then
     * picks the recommended entry.
     */
    private int fansInt;
    private String content = "";
    protected CheckBox cbContributionFee;
    /**
     * Extra fee derived from the tier price by getCost; it is added to the total only while
     * cbContributionFee is checked.
     */
    private double contributionFee;
    private OrderPriceBean orderPriceBean;
    private OrderPriceCouponBean couponBean;
    private String couponID;
    /**
     * Tier price minus any applied coupon, before the contribution fee; it is sent as the order
     * price.
     */
    private String sendPrice;
    private String requestFans;
    private String sumPrice;
    /**
     * Whole-number total shown to the user, passed to the pay-detail screen as "balance".
     */
    private String truePrice;
    /**
     * Filled from the tier's getPrice, not from its original-price field, and sent with the order.
     */
    private String originalPrice;

    /**
     * Passed to the view's setUIData. It stays true only when saved choices are restored; the
     * expiry and first-launch branches set it false.
     */
    private boolean oneFlagTime = true;


    private TextView tvRefund;

    protected CheckBox cbCoupun;
    private TextView tvCouponPrice;
    private View vCoupon;
    private View vContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionAddView = new ExtensionAddView(this, R.layout.activity_extensintask_add);
        setContentView(extensionAddView);
        extensionAddView.setListenr(this);

        ExtensionLogic.saveAction(59100000, this);
        ExtensionLogic.actionPointClickCount("0001"); // 点击统计

        // 超时则重新初始化数据
        String extensionTime = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "EXTENSION_ADD_TIME");
        // A stored timestamp marks when this form's saved choices were started; with none stored
        // the else branch treats this as a first launch.
        if (extensionTime != null && extensionTime.length() > 0) {
            // When getOneTime returns true for the stored time, the whole settings file is cleared
            // and the view starts without restored data.
            if (TimeUtil.getOneTime(extensionTime)) {
                oneFlagTime = false;
                GetUserUtil.clearData(SettingFile.EXTENSION_ADD_FILE);
                extensionAddView.setUIData(oneFlagTime);
            } else {
                fansData = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "fansData");
                // Defaults to -1 when no tier index was saved, which lets loadData choose the
                // recommended tier.
                fansInt = GetUserUtil.getIntVules(SettingFile.EXTENSION_ADD_FILE, "newFansInt", -1);
                timeData = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "timeData");
                pnameId = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "pnameId");
                cityId = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "cityId");
                sex = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "sex");
                industryID = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "industryID");
                extensionAddView.setUIData(oneFlagTime);
            }
        } else {
            oneFlagTime = false;
            // First launch: the current time in milliseconds is stored as the start of this form's
            // saved session.
            GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "EXTENSION_ADD_TIME", System.currentTimeMillis() + "");
            extensionAddView.setUIData(oneFlagTime);
        }
        showTopTip();
        //获取价格表
        getOrderData();
    }

    private void showTopTip() {
    }


    private void order() {

        // Same name and phone checks as the next-step button. Failing either shows a toast and
        // sends nothing.
        final String phone = extensionAddView.userinfo_phone_edit.getText().toString();
        final String name = extensionAddView.userinfo_name_edit.getText().toString();
        ExtensionLogic.actionPointClickCount("0002"); // 点击统计

        if (TextUtils.isEmpty(name)) {
            ShowToast.showToast(R.string.imperfect_info_2, ExtensionAddActivity.this);
            return;
        }
        if (TextUtils.isEmpty(phone) || !PhoneUtils.isPhoneNumberValid(phone)) {
            ShowToast.showToast(R.string.imperfect_info_3, ExtensionAddActivity.this);
            return;
        }
        ExtensionLogic.saveAction(59100001, this);

        loadingDialog.show();
        // Action id 1 routes the server reply to the pay branch of responseListener. The dialog
        // shown just above is dismissed there.
        StringRequest request = new StringRequest(responseListener(1), errorListener(true)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every price field comes from the last setPrice run. couponID is null when the
                // coupon box is unchecked, and the fee goes as a double string, so 300 is sent as
                // "300.0".
                return new ExtensionParam(thisActivity).addSpreadForAPP(cbContributionFee.isChecked() ? "Y" : "N", contributionFee + "", couponID, sendPrice, originalPrice, requestFans, phone, name, extensionAddView.extension_add_remark.getText().toString(), industryID, pnameId, cityId);
            }
        };
        requestManager.post(false, TAG, request);
    }

    // 获取订单价格数据
    private void getOrderData() {
        // The progress bar is hidden again in loadData once the price reply arrives.
        setVisProgressBar(true);
        StringRequest request = new StringRequest(responseListener(0), errorListener(true)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ExtensionParam(thisActivity).buyerReleaseOrder();
            }
        };
        requestManager.post(false, TAG, request);
    }

    /**
     * 请求结果返回
     */
    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The same listener serves both requests, and actionID decides how the reply is
                // read: 0 is the price table, 1 is the placed order.
                if (actionID == 0) { // 价格数据
                    loadData(response);
                } else if (actionID == 1) { // 立即支付
                    loadingDialog.dismiss();
                    Log.i("getView", response);
                    ResultBean resultBean = DataParse.getInstance().getDataInfoParse(response, OrderResultBean.class);
                    if (resultBean != null && resultBean.isSuccess() && resultBean.getObject() != null) {
                        OrderResultBean data = (OrderResultBean) resultBean.getObject();
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("sid", data.getResult());
                        // The fee flag and truePrice come from the form's current state, not from
                        // the server reply, so they match what the user last saw.
                        maps.put("hasWrite", cbContributionFee.isChecked() ? "Y" : "N");
                        maps.put("balance", truePrice);
                        maps.put("addTime", data.getAddTime());
                        maps.put("content", content);
                        StartIntent.getStartIntet().setIntentMap(thisActivity, ExtensionAddPayDetailActivity.class, maps);
                        // The form is closed once the pay-detail screen starts.
                        finish();
                    } else {
                        ShowToast.showTipOfResult(thisActivity, resultBean);
                    }
                }
            }
        };
    }

    private void loadData(String response) {
        setVisProgressBar(false);
        ResultBean resultBean = DataParse.getInstance().getDataInfoParse(response, OrderPriceBean.class);
        if (resultBean != null && resultBean.isSuccess() && resultBean.getObject() != null) {
            // The price, content and refund sections become visible only after a successful price
            // reply.
            findViewById(R.id.flowdetail_add_relativelayout).setVisibility(View.VISIBLE);
            tvRefund.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            orderPriceBean = (OrderPriceBean) resultBean.getObject();

            // 默认选中推荐项
            if (fansInt == -1) {
                // Counts the entries before the first recommended one. For [A, B(recommended), C]
                // the loop stops at B with fansInt 1. If no entry is recommended, the count ends
                // equal to the list size.
                fansInt = 0;
                for (OrderPriceListBean orderPriceListBean : orderPriceBean.getPriceList()) {
                    if (orderPriceListBean.isRecommend())
                        break;
                    fansInt++;
                }
            }
            setPrice(fansInt);
        } else {
            ShowToast.showTipOfResult(thisActivity, resultBean);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {

        pb_title_progressbar = (ProgressBar) findViewById(R.id.pb_title);
        cbContributionFee = (CheckBox) findViewById(R.id.cb_pay_radio_choose);
        cbCoupun = (CheckBox) findViewById(R.id.cb_coupon);
        // The listener is attached before setChecked(true), so this call already runs setPrice.
        // setPrice returns at once here because orderPriceBean is still null until loadData.
        cbCoupun.setOnCheckedChangeListener(this);
        cbCoupun.setChecked(true);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        vCoupon = findViewById(R.id.rl_coupon);

        cbContributionFee.setOnCheckedChangeListener(this);
        vContact = findViewById(R.id.ll_contact);
        findViewById(R.id.extension_add_pay).setOnClickListener(this);


        // Shown by order while the order request is in flight and dismissed in the action-1
        // branch.
        this.loadingDialog = new LoadingDialog(thisActivity, getString(R.string.loading));

        // 了解加粉
        findViewById(R.id.tv_understand_addfans).setOnClickListener(this);
        // 退款说明
        tvRefund = (TextView) findViewById(R.id.tv_refund_tips);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 数量
            case R.id.extension_add_fans:
                Intent intent = new Intent(thisActivity, ExtensionAddFansActivity.class);
                // The whole price list goes to the tier screen, which returns the chosen index
                // under result code 1011.
                intent.putExtra("data", (Serializable) orderPriceBean.getPriceList());
                startActivityForResult(intent, 1111);
                break;
            case R.id.extension_add_open:
                extensionAddView.setVisLinearLayout();
                break;
            // 时间
            case R.id.extension_add_time:
                // Every child picker uses request code 1111. onActivityResult tells them apart by
                // result code.
                StartIntent.getStartIntet().setActivityResult(ExtensionAddActivity.this, ExtensionAddTimeActivity.class, 1111);
                break;
            // 区域
            case R.id.extension_add_address:
                StartIntent.getStartIntet().setActivityResult(ExtensionAddActivity.this, ExtensionAddChooseAreaActivity.class, 1111);
                break;
            // 行业
            case R.id.extension_add_industry:
                StartIntent.getStartIntet().setActivityResult(ExtensionAddActivity.this, ExtensionCheckStatusListIndustryActivity.class, 1111, TextUtil.isEmpty(GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "industry")));
                break;
            // 下一步
            case R.id.extension_add_next:
                String phone = extensionAddView.userinfo_phone_edit.getText().toString();
                String name = extensionAddView.userinfo_name_edit.getText().toString();
                ExtensionLogic.actionPointClickCount("0002"); // 点击统计

                if (TextUtils.isEmpty(name)) {
                    ShowToast.showToast(R.string.imperfect_info_2, ExtensionAddActivity.this);
                    return;
                }
                if (TextUtils.isEmpty(phone) || !PhoneUtils.isPhoneNumberValid(phone)) {
                    ShowToast.showToast(R.string.imperfect_info_3, ExtensionAddActivity.this);
                    return;
                }

                // Also rejects the literal text "null" in either field before the details are
                // passed on.
                if (phone == null || name == null || phone.length() <= 0 || name.length() <= 0 || "null".equals(name) || "null".equals(phone)) {
                    ShowToast.showToast(R.string.imperfect_info, this);
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", phone);
                map.put("name", name);
                map.put("remark", extensionAddView.extension_add_remark.getText().toString());
                map.put("spreadTime", timeData);
                map.put("newIndustry", TextUtil.isEmpty(industryID));
                map.put("provinceID", pnameId);
                map.put("cityID", cityId);
                map.put("sex", sex);
                map.put("requestFans", requestFans);
                ExtensionLogic.saveAction(59100001, this);
                // The next step takes the form's values as a string map rather than placing the
                // order here.
                StartIntent.getStartIntet().setIntentMap(this, ExtensionAddPayActivity.class, map);
                break;
            // 了解加粉
            case R.id.tv_understand_addfans:
                Intent intent2 = new Intent(thisActivity, ArticleBaseWebActivity.class);
                intent2.putExtra("url", SettingURL.understandAddfans);
                startActivity(intent2);
                break;
            case R.id.extension_add_pay:
                order();
                break;
            case R.id.tv_refund_tips:
                Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=YOUR_CRM_UIN&version=1&src_type=web&web_src=http:://m2.example"));
                startActivity(intent3);
                break;
        }
    }

    /**
     * Maps the tier price to a fixed fee. Below 400 gives 200, 400 up to but not including 1000
     * gives 300, and 1000 or more gives 500. "650" gives 300. Null or empty gives 0. Text that is
     * not a number makes parseDouble throw.
     */
    private double getCost(String sumPrice1) {
        if (sumPrice1 != null && sumPrice1.length() > 0) {
            double sumDouble = Double.parseDouble(sumPrice1);
            if (sumDouble < 400) {
                return 200;
            } else if (sumDouble >= 400 && sumDouble < 1000) {
                return 300;
            } else if (sumDouble >= 1000) {
                return 500;
            }
        }
        return 0;
    }

    private void setPrice(int position1) {
        // Does nothing until the price table has loaded, which is why checkbox changes fired early
        // are harmless.
        if (orderPriceBean == null || orderPriceBean.getPriceList() == null) {
            return;
        }
        // position1 must be a valid index into the price list.
        OrderPriceListBean orderPriceListBean = orderPriceBean.getPriceList().get(position1);
        // 推广费
        sumPrice = orderPriceListBean.getPrice();
        contributionFee = getCost(sumPrice);
        double maxPrice = Double.parseDouble(sumPrice);
        // 描述
        content = orderPriceListBean.getContent();

        // 获取第一个优惠券可用
        if (orderPriceBean.getCouponList() != null && !orderPriceBean.getCouponList().isEmpty()) {
            // Always takes the first coupon in the list. couponBean keeps its old value if a later
            // reply has no coupons.
            couponBean = orderPriceBean.getCouponList().get(0);
        }
        // 显示优惠券
        double couponValue = 0;
        if (couponBean != null) {
            // A coupon with no price counts as 0, using the "0" fallback passed in.
            couponValue = Double.parseDouble(TextUtil.isEmpty(couponBean.getPrice(), "0"));
            vCoupon.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(couponValue + "元");
            // 选中状态显示可用优惠券价格，否则置空
            if (cbCoupun.isChecked()) {
                couponID = couponBean.getCouponID();
                // Worked example: tier price "650" with a checked 20 coupon gives maxPrice 630 and
                // sendPrice "630.0". With the fee box also checked, 300 is added, so ￥930 is shown
                // and truePrice is "930".
                maxPrice -= couponValue;
            } else {
                couponID = null;
            }
        }

        // 发送的总价格
        sendPrice = maxPrice + "";
        if (cbContributionFee.isChecked()) {
            maxPrice += contributionFee;
        }
        // 请求的粉丝数量
        requestFans = orderPriceListBean.getFansNum();
        String namePremium = orderPriceBean.getName();
        String phonePremium = orderPriceBean.getPhone();
        // The contact section is shown when either the name or the phone from the server is
        // missing. Both fields are then prefilled with whatever came back.
        if (TextUtils.isEmpty(namePremium) || TextUtils.isEmpty(phonePremium)) {
            vContact.setVisibility(View.VISIBLE);
        }
        extensionAddView.userinfo_name_edit.setText(TextUtil.isEmpty(namePremium));
        extensionAddView.userinfo_phone_edit.setText(TextUtil.isEmpty(phonePremium));
        extensionAddView.tvContributionFee.setText(String.format(getString(R.string.contribution_fee), (int) contributionFee + ""));
        // The cast drops any fraction, so 929.5 is shown and stored as 929.
        extensionAddView.tvSumPrice.setText("￥" + (int) maxPrice);
        truePrice = (int) maxPrice + "";
        // 粉丝量
        fansData = orderPriceListBean.getDesc();
        // 描述
        extensionAddView.extension_add_fans_number.setText(fansData);
        // 原价
        String originalPriceTemp = orderPriceListBean.getOriginalPrice();
        String priceResult = orderPriceListBean.getPrice();
        if (!TextUtils.isEmpty(priceResult)) originalPrice = priceResult;
        if (!TextUtils.isEmpty(originalPriceTemp)) {
            if (cbContributionFee.isChecked())
                originalPriceTemp = (int) (Double.parseDouble(originalPriceTemp) + contributionFee) + "";
            String s = String.format(getString(R.string.original_price), originalPriceTemp, TextUtil.isEmpty(orderPriceListBean.getDiscount()));
            SpannableString spannableString = new SpannableString(s);
            // The strike covers the characters from index 3 to 3 plus the price's length, so this
            // relies on the format string putting the price after three leading characters. "1200"
            // strikes indexes 3 to 6.
            spannableString.setSpan(new StrikethroughSpan(), 3, originalPriceTemp.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            extensionAddView.tvOriginalPriceTips.setText(spannableString);
            extensionAddView.tvOriginalPriceTips.setVisibility(View.VISIBLE);
        } else {
            extensionAddView.tvOriginalPriceTips.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker screens, all started with 1111, are handled here.
        if (requestCode != 1111) {
            return;
        }
        switch (resultCode) {
            case 1013: // 区域
                // Result 1013 comes from the area picker with pnameId, cityId and cname. All three
                // are saved so they can be restored on the next launch.
                bundle = data.getExtras();
                pnameId = bundle.getString("pnameId");
                cityId = bundle.getString("cityId");
                extensionAddView.extension_add_address_number.setText(bundle.getString("cname"));
                GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "pnameId", pnameId);
                GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "cityId", cityId);
                GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "cname", bundle.getString("cname"));
                break;
            case 1010: // 行业
                // Result 1010 carries a serializable map holding the industry id and its display
                // name.
                mapIndustry = (Map<String, String>) data.getSerializableExtra("map");
                industryID = mapIndustry.get("industryID");
                extensionAddView.extension_add_industry_number.setText(mapIndustry.get("industry"));
                GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "industryID", industryID);
                GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "industry", mapIndustry.get("industry"));
                break;
            case 1011: // 数量
                bundle = data.getExtras();
                if (bundle != null) {
                    fansData = bundle.getString("itemStr");
                    // The tier screen returns an index. Prices are recomputed at once, and the
                    // index is saved under "newFansInt", the key onCreate reads back.
                    fansInt = bundle.getInt("item");
                    setPrice(fansInt);
                    GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "newFansInt", fansInt);
                }
                break;
            case 1012: // 时间
                bundle = data.getExtras();
                if (bundle != null) {
                    // Result 1012 gives a raw time value to send and a display string. Both are
                    // saved.
                    timeData = bundle.getString("time");
                    extensionAddView.extension_add_time_number.setText(bundle.getString("timeStr"));
                    GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "timeData", timeData);
                    GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "timeStr", bundle.getString("timeStr"));
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked radio id into the sex code that is stored and later passed on. An
        // unmatched id leaves sex unchanged, but it is still saved.
        switch (checkedId) {
            case R.id.add_radiogroup:
                sex = "0";
                break;
            case R.id.add_radiogroup_m:
                sex = "1";
                break;
            case R.id.add_radiogroup_f:
                sex = "2";
                break;
        }
        GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_FILE, "sex", sex);
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with TAG are cancelled so their replies no longer reach this
        // activity once it is destroyed.
        requestManager.cancelRequest(TAG);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both the coupon box and the contribution-fee box land here, and either one reprices the
        // currently chosen tier.
        setPrice(fansInt);
    }
}
