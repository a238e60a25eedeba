/*
 * Shows two paged lists, people the user follows and new fans, each in a pull-to-refresh list
 * filled with pages fetched from the server. init builds both pages, attaches them to the
 * ViewPager and sends both first requests behind a loading dialog. responseListener routes each
 * reply by action ID 0 or 1 into its bean list and adapter. Pull-down resets a page counter and
 * replaces the list; pull-up increments it and appends. Boolean flags tell the shared response
 * handler which case to finish. Leaving through the back button or a key press returns followNum
 * in the result intent.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.FollowedBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.HttpUtil;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.LogUtils;
import com.jaldevik.weixinmh.fun.adapter.MyAdapter;
import com.jaldevik.weixinmh.fun.adapter.MyViewHolder;
import com.jaldevik.weixinmh.fun.adapter.MyViewPagerAdater;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.jaldevik.weixinmh.fun.refresh.PullableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注Activity(已关注、新增粉丝)
 *
 */
public class FollowActivity extends CommonBaseWXMHActivity implements ViewPager.OnPageChangeListener, PullToRefreshLayout.OnRefreshListener {

    private TextView					tv_followed;
    private TextView					tv_newAddFans;
    private View						v_followed;
    private View						v_newAddFans;
    private ViewPager					vp_fragment;
    private PullToRefreshLayout			zdy_refresh0;
    private PullToRefreshLayout			zdy_refresh1;
    private PullableListView			zdy_followed;
    private PullableListView			zdy_newAddFans;
    /**
     * Page numbers sent as "n" for the followed list (n0) and the new-fans list (n1). Both start
     * at 1, go back to 1 on refresh and increment on each load-more.
     */
    private int							n0				= 1,n1=1;
    private List<View>					mViews			= new ArrayList<>();
    private int							mCyan;
    private int							mGray;
    /**
     * onRefresh and onLoadMore set these before sending a request, and the response handler clears
     * them. A reply uses them to decide whether to replace or append and which finish animation to
     * stop. When neither flag is set, as on the first load, the reply is simply appended.
     */
    private boolean						isReFresh0;
    private boolean						isReFresh1;
    private boolean						isLoadMore0;
    private boolean						isLoadMore1;
    private List<FollowedBean>			mFollowedBeans0	= new ArrayList<>();
    private List<FollowedBean>			mFollowedBeans1	= new ArrayList<>();
    private LoadingDialog				loadingDialog;
    /**
     * Each response decrements this count, and the loading dialog shown in init is dismissed when
     * it reaches 0. With the two initial requests, that happens on the second reply.
     */
    private int							threadNum		= 2;
    private int							followNum;
    /**
     * Adapter for page 0. It binds each FollowedBean's round avatar, name and date into
     * adapter_followed rows and reads mFollowedBeans0 directly, so it must be notified whenever
     * that list changes.
     */
    private MyAdapter<FollowedBean>		myAdapter0		= new MyAdapter<FollowedBean>(FollowActivity.this, mFollowedBeans0, R.layout.adapter_followed, false) {

																@Override
																public void setViewData(int position, MyViewHolder viewHolder, FollowedBean bean) {
																	ImageView iv_header = (ImageView) viewHolder.getView(R.id.iv_header);
																	TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
																	TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
																	ImageLoaderTools.getImageRound(bean.getHeadImage(), iv_header);
																	tv_name.setText(bean.getName());
																	tv_date.setText(bean.getDate());
																}
															};
    /**
     * Same binding for page 1, using adapter_new_add_fans rows and mFollowedBeans1.
     */
    private MyAdapter<FollowedBean>		myAdapter1		= new MyAdapter<FollowedBean>(FollowActivity.this, mFollowedBeans1, R.layout.adapter_new_add_fans, false) {

																@Override
																public void setViewData(int position, MyViewHolder viewHolder, FollowedBean bean) {
																	ImageView iv_header = (ImageView) viewHolder.getView(R.id.iv_header);
																	TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
																	TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
																	ImageLoaderTools.getImageRound(bean.getHeadImage(), iv_header);
																	tv_name.setText(bean.getName());
																	tv_date.setText(bean.getDate());
																}
															};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_follow);
        init();
    }

    // 初始化数据
    private void init() {
        tv_followed = (TextView) findViewById(R.id.tv_followed);
        tv_newAddFans = (TextView) findViewById(R.id.tv_newAddFans);
        v_followed = findViewById(R.id.v_followed);
        v_newAddFans = findViewById(R.id.v_newAddFans);
        vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);
        // The two pages are plain inflated views, not fragments. Their refresh layouts and lists
        // are looked up in these inflated trees because they are not part of the activity's
        // hierarchy yet.
        View inflate0 = View.inflate(this, R.layout.fragment_followed, null);
        View inflate1 = View.inflate(this, R.layout.fragment_new_add_fans, null);
        zdy_refresh0 = (PullToRefreshLayout) inflate0.findViewById(R.id.zdy_refresh0);
        zdy_refresh1 = (PullToRefreshLayout) inflate1.findViewById(R.id.zdy_refresh1);
        zdy_followed = (PullableListView) inflate0.findViewById(R.id.zdy_followed);
        zdy_newAddFans = (PullableListView) inflate1.findViewById(R.id.zdy_newAddFans);
        // Back and tab clicks are handled by this activity's onClick.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_followed).setOnClickListener(this);
        findViewById(R.id.ll_newAddFans).setOnClickListener(this);
        vp_fragment.addOnPageChangeListener(this);
        zdy_refresh0.setOnRefreshListener(this);
        zdy_refresh1.setOnRefreshListener(this);
        loadingDialog = new LoadingDialog(this, "正在加载...");
        mGray = getResources().getColor(R.color.y_gray_4);
        mCyan = getResources().getColor(R.color.y_cyan_1);
        mViews.add(inflate0);
        mViews.add(inflate1);
        MyViewPagerAdater myViewPagerAdater = new MyViewPagerAdater(mViews);
        vp_fragment.setAdapter(myViewPagerAdater);
        // The opening page comes from the "currentItem" extra and defaults to 0, the followed
        // list.
        vp_fragment.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
        zdy_followed.setAdapter(myAdapter0);
        zdy_newAddFans.setAdapter(myAdapter1);
        // Both lists load in parallel at start-up, and the dialog closes through threadNum once
        // both replies arrive.
        loadingDialog.show();
        getFollowedData();
        getNewAddFansData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Puts followNum into the launching intent and returns it with result code 7777 before
        // finishing, the same result onKeyDown sets.
        case R.id.ll_back:
            Intent intent = getIntent();
            intent.putExtra("followNum", followNum);
            setResult(7777,intent);
            finish();
            break;
        case R.id.ll_followed:

            // Passing false switches pages without the scroll animation; onPageSelected then
            // restyles the tabs.
            vp_fragment.setCurrentItem(0, false);
            break;
        case R.id.ll_newAddFans:
            vp_fragment.setCurrentItem(1, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Colours the selected tab's text cyan and the other gray, and shows only the selected tab's
     * underline view. Positions other than 0 and 1 are ignored.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            tv_followed.setTextColor(mCyan);
            tv_newAddFans.setTextColor(mGray);
            v_followed.setVisibility(View.VISIBLE);
            v_newAddFans.setVisibility(View.INVISIBLE);
            break;
        case 1:
            tv_followed.setTextColor(mGray);
            tv_newAddFans.setTextColor(mCyan);
            v_followed.setVisibility(View.INVISIBLE);
            v_newAddFans.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // 获取已关注数据
    private void getFollowedData() {
        // Request body is "fakeID" from Constants, "p" fixed at 10 and "n" set to the current
        // page. The response handler's 10-item threshold matches this "p".
        JSONObject jo = new JSONObject();
        try {
            jo.put("fakeID", Constants.UserFakeID);
            jo.put("p", 10);
            jo.put("n", n0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil(this);
        // assemblyParams combines the method name "getFollowList", "user_CommunityAPI" and the
        // JSON string into a map. The map is final so the anonymous request can return it from
        // getParams as its POST form parameters.
        final Map<String, String> map = httpUtil.assemblyParams("getFollowList", "user_CommunityAPI", jo.toString());
        // Action ID 0 routes the reply to the followed-list branch of responseListener.
        StringRequest stringRequest = new StringRequest(responseListener(0), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        RequestManager.getInstance().post(false, TAG, stringRequest);
    }

    // 获取新增粉丝数据
    private void getNewAddFansData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("fakeID", Constants.UserFakeID);
            jo.put("p", 10);
            jo.put("n", n1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil(this);
        // Same request as getFollowedData, but with method "getNewFansList", page n1 and action ID
        // 1.
        final Map<String, String> map = httpUtil.assemblyParams("getNewFansList", "user_CommunityAPI", jo.toString());
        StringRequest stringRequest = new StringRequest(responseListener(1), errorListener(false)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        RequestManager.getInstance().post(false, TAG, stringRequest);
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs for every response, including those from refresh and load-more, not only
                // the first two.
                threadNum--;
                if (threadNum == 0) {
                    loadingDialog.dismiss();
                }

                switch (actionID) {
                case 0:

                    LogUtils.showLog("获取已关注数据", response);

                    // Refresh clears the list, parses the fresh first page and stops the pull-down
                    // animation. Load-more appends the parsed items and stops the pull-up
                    // animation. The first load appends without stopping any animation.
                    if (isReFresh0) {
                        mFollowedBeans0.clear();
                        FollowedBean.JsonToFollowedBean(response, mFollowedBeans0);
                        myAdapter0.notifyDataSetChanged();
                        zdy_refresh0.refreshFinish(PullToRefreshLayout.SUCCEED);
                        isReFresh0 = false;

                    } else if (isLoadMore0) {

                        FollowedBean.JsonToFollowedBean(response, mFollowedBeans0);
                        myAdapter0.notifyDataSetChanged();
                        zdy_refresh0.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        isLoadMore0 = false;

                    } else {
                        FollowedBean.JsonToFollowedBean(response, mFollowedBeans0);
                        myAdapter0.notifyDataSetChanged();
                    }

                    // Pull-up stays enabled only while the list holds at least 10 items. For
                    // example, a first page of 7 disables it and a page of 10 enables it. The
                    // check uses the total size, so after load-more appends items it stays
                    // enabled.
                    zdy_followed.setCanUp(mFollowedBeans0.size()<10?false:true);
                    break;

                case 1:
                    LogUtils.showLog("获取新增粉丝数据", response);

                    if (isReFresh1) {
                        mFollowedBeans1.clear();
                        FollowedBean.JsonToFollowedBean(response, mFollowedBeans1);
                        myAdapter1.notifyDataSetChanged();
                        zdy_refresh1.refreshFinish(PullToRefreshLayout.SUCCEED);
                        isReFresh1 = false;

                    } else if (isLoadMore1) {
                        FollowedBean.JsonToFollowedBean(response, mFollowedBeans1);
                        myAdapter1.notifyDataSetChanged();
                        zdy_refresh1.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        isLoadMore1 = false;

                    } else {
                        FollowedBean.JsonToFollowedBean(response, mFollowedBeans1);
                        myAdapter1.notifyDataSetChanged();
                    }

                    zdy_newAddFans.setCanUp(mFollowedBeans1.size()<10?false:true);
                    break;
                default:
                    break;
                }

            }
        };
    }

    /**
     * Asks RequestManager to cancel the requests posted under TAG when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().cancelRequest(TAG);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {



        // Chooses the list by the refresh layout's view ID, so each pull-down reloads only its own
        // page from the start.
        switch (view.getId()) {
        case R.id.zdy_refresh0:
            isReFresh0 = true;
            n0 = 1;
            getFollowedData();
            break;
        case R.id.zdy_refresh1:
            isReFresh1 = true;
            n1 = 1;
            getNewAddFansData();
            break;
        default:
            break;
        }

    }

    /**
     * Load-more asks for the next page of the pulled list. For example, n0 goes from 1 to 2 and
     * the reply's items are added after the existing ones.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout view) {


        switch (view.getId()) {
        case R.id.zdy_refresh0:
            isLoadMore0 = true;
            n0++;
            getFollowedData();
            break;
        case R.id.zdy_refresh1:
            isLoadMore1 = true;
            n1++;
            getNewAddFansData();
            break;
        default:
            break;
        }

    }

    /**
     * For any key press, sets the same result as the back button, then lets the default key
     * handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = getIntent();
        intent.putExtra("followNum", followNum);
        setResult(7777,intent);
        return super.onKeyDown(keyCode, event);
    }

}
