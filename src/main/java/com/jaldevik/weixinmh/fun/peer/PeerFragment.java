/*
 * Shows the user's same-industry peers: each resume posts a request, and the reply is parsed into
 * a PeerBean that fills the followed and recommended lists and a top summary chosen by
 * MainActivity's login flags. Following a recommended account posts a second request and reloads
 * the whole page on success. The scroll position is shared with the host PeerMianActivity: its
 * action bar appears once scrolling passes v3's height. Radio choices in this fragment's own bar
 * are mirrored into the activity's radioButtons. Scroll work is wrapped in Runnables posted to
 * mMyHandler rather than run inline.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.PeerBean;
import com.jaldevik.weixinmh.common.bean.PeerFollowedBean;
import com.jaldevik.weixinmh.common.bean.PeerNotFollowedBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.PeerParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.CountViewUtil;
import com.jaldevik.weixinmh.common.utils.PhoneUtils;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.industry.IndustryActivity;
import com.jaldevik.weixinmh.fun.industry.IndustryMainActivity;
import com.jaldevik.weixinmh.fun.information.BindingEmailActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * @Description 同行界面
 */

public class PeerFragment extends BaseWMHFragment implements PullToRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener, PeerMianActivity.OnFragmentVisibility, RadioGroup.OnCheckedChangeListener {
    /**
     * Set true on every view creation and cleared by onFragmentVisibility, so the initial partial
     * scroll runs once per created view.
     */
    private boolean isFirst;
    private TextView tv1, tv2, tv3;
    private LinearLayoutForListView llFollowedView, llNotFollow;
    private NestedScrollView svContent;
    private LoadingDialog loadingDialog;
    private PeerMianActivity peerMianActivity;
    private ImageView ivTopImg;
    private View llTopSum, v2, v3, vLine;
    private TextView tvNoRecommend;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * Computed in initView; runnable scrolls by it relative to the current position, while
     * scrollToTop4 uses it as an absolute target y.
     */
    private int scrollDistance;
    /**
     * Posted once from onFragmentVisibility and removed from the handler in onDestroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //滚动一部分距离
            svContent.scrollBy(0, scrollDistance);
        }
    };
    private PeerBean peerBean;
    private PullToRefreshLayout zdy_refresh;
    /**
     * True from a pull-to-refresh until the next response or error, so refreshFinish is called
     * once per pull.
     */
    private boolean mIsRefresh;
    private View vNoFollow, vBindEmail;
    private TextView tvCenterTips;
    /**
     * Set only in onCreateView; setActionbar, onFragmentVisibility and onInvisible check it so
     * they touch views only after initView has assigned them.
     */
    private boolean isCreateView;
    /**
     * Last scrollY reported by onScrollChange, 0 before any scroll; the Runnables and setActionbar
     * compare it against v3's height.
     */
    private int scrollPosY;
    /**
     * -1 means nothing pending; scrollToTop3 stores v3's height plus 1 (height 120 gives 121), and
     * setActionbar replays scrollToTop4 while it is above 0.
     */
    private int pendingScroll;

    /**
     * Run when rb2 is checked; if the content sits above the threshold it jumps to height+1 so
     * onScrollChange's scrollY >= height test shows the activity bar (height 200, position 50
     * gives scrollTo 201), then mirrors the choice into the activity's second button.
     */
    Runnable scrollToTop = new Runnable() {
        @Override
        public void run() {
            int mActionbarHeight = v3.getHeight();
            if (scrollPosY < mActionbarHeight) {
                //瞬间移动到某个位置
                svContent.scrollTo(0, mActionbarHeight + 1);
            }
            peerMianActivity.radioButtons[1].setChecked(true);
        }
    };
    /**
     * Same jump as scrollToTop, but mirrors an rb3 choice into the activity's third radio button.
     */
    Runnable scrollToTop1 = new Runnable() {
        @Override
        public void run() {
            int mActionbarHeight = v3.getHeight();
            if (scrollPosY < mActionbarHeight) {
                //瞬间移动到某个位置
                svContent.scrollTo(0, mActionbarHeight + 1);
            }
            peerMianActivity.radioButtons[2].setChecked(true);
        }
    };
    /**
     * Same jump as scrollToTop, but instead of mirroring a choice it records the jump target in
     * pendingScroll so setActionbar can undo it later.
     */
    Runnable scrollToTop3 = new Runnable() {
        @Override
        public void run() {
            int mActionbarHeight = v3.getHeight();
            if (scrollPosY < mActionbarHeight) {
                //瞬间移动到某个位置
                svContent.scrollTo(0, mActionbarHeight + 1);
            }
            pendingScroll = mActionbarHeight + 1;
        }
    };
    /**
     * Animates back to the absolute y scrollDistance and resets pendingScroll to -1, so later
     * setActionbar calls do not replay it.
     */
    Runnable scrollToTop4 = new Runnable() {
        @Override
        public void run() {
            //滚动一部分距离
            svContent.smoothScrollTo(0, scrollDistance);
            pendingScroll = -1;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_peer, container, false);
        isCreateView = true;
        isFirst = true;
        pendingScroll = -1;
        initView();
        ExtensionLogic.saveAction(3000000, fragmentActivity);
        return rootView;
    }

    private void initView() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv3.setOnClickListener(this);
        llTopSum = findViewById(R.id.ll_top_sum);
        // The host must be a PeerMianActivity or this cast throws; registering here lets the
        // activity call onFragmentVisibility.
        peerMianActivity = (PeerMianActivity) getActivity();
        peerMianActivity.fragmentVisibility = this;
        v2 = findViewById(R.id.ll2);
        v3 = findViewById(R.id.ll3);
        svContent = (NestedScrollView) findViewById(R.id.sv_peer_content);
        svContent.setOnScrollChangeListener(this);
        llFollowedView = (LinearLayoutForListView) findViewById(R.id.lv_followed_list);
        llNotFollow = (LinearLayoutForListView) findViewById(R.id.lv_not_followed_list);
        vBindEmail = findViewById(R.id.ll_bind_email);
        vLine = findViewById(R.id.ll_line);
        loadingDialog = new LoadingDialog(fragmentActivity, getString(R.string.loading));
        radioButton = (RadioButton) findViewById(R.id.rb1);
        // Checked before the listener is attached at the next step, so this initial selection does
        // not reach onCheckedChanged.
        radioButton.setChecked(true);
        radioGroup = (RadioGroup) findViewById(R.id.v_actionbar);
        radioGroup.setOnCheckedChangeListener(this);
        ivTopImg = (ImageView) findViewById(R.id.iv_top_img);
        tvCenterTips = (TextView) findViewById(R.id.tv_center_tips);
        tvCenterTips.setOnClickListener(this);

        vNoFollow = findViewById(R.id.rl_no_follow_tips);

        ImageView ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);

        findViewById(R.id.tv_bind_email).setOnClickListener(this);
        findViewById(R.id.iv_not_bind_email).setOnClickListener(this);

        zdy_refresh = (PullToRefreshLayout) findViewById(R.id.zdy_refresh);
        zdy_refresh.setOnRefreshListener(this);

        // Second element of the size CountViewUtil reports for the search icon, plus 8 dp from
        // ScreenUtils.getDP.
        scrollDistance = CountViewUtil.countViewSize(ivSearch)[1] + ScreenUtils.getDP(fragmentActivity, 8.0F);
        TextView tvSetEmail = (TextView) findViewById(R.id.tv_setEmail);
        tvSetEmail.setText(Html.fromHtml("<u>设置邮箱</u>"));
        // Appended after the spanned text, so the full stop stays outside the underline.
        tvSetEmail.append("。");
        tvSetEmail.setOnClickListener(this);
    }

    /**
     * Chooses the header by static login flags; a phone login shows the summary but fills it only
     * when the "noBind" preference is true. The last branch is reached only when neither of the
     * first two flags is set, so it covers every other case.
     */
    private void showTopView(PeerBean peerBean) {
        if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {
            ivTopImg.setVisibility(View.GONE);
            llTopSum.setVisibility(View.VISIBLE);
            showSelectIndustry(peerBean);
        } else if (MainActivity.isPhoneLogin) {
            boolean noBind = SharedPreferenceManager.getValuesOfBoolean(fragmentActivity, "noBind", false);
            ivTopImg.setVisibility(View.GONE);
            llTopSum.setVisibility(View.VISIBLE);
            if (noBind) {
                showSelectIndustry(peerBean);
            }
        } else if (!MainActivity.isAuthorizeLogin && !MainActivity.isPublicNumLogin) {
            ivTopImg.setVisibility(View.VISIBLE);
            llTopSum.setVisibility(View.GONE);
        }
    }

    /**
     * An empty trade shows the underlined choose prompt and leaves the no-follow views unchanged.
     * Otherwise the followed list toggles the no-follow tips with v1 and v2. The email error row
     * appears only when an email exists and isError equals "Y".
     */
    private void showSelectIndustry(PeerBean peerBean) {
        tv2.setText(Html.fromHtml("<u>" + peerBean.getFollowUserCount() + "</u>"));
        tv3.setText(Html.fromHtml("<u>" + peerBean.getCollectArticleCount() + "</u>"));
        String s = peerBean.getTrade();

        if (TextUtils.isEmpty(s)) {
            tv1.setText(Html.fromHtml("<u>请选择</u>"));
        } else {
            tv1.setText(Html.fromHtml("<u>" + s + "</u>"));

            List<PeerFollowedBean> alreadyFollowList = peerBean.getAlreadyFollowList();
            if (alreadyFollowList != null && !alreadyFollowList.isEmpty()) {
                vNoFollow.setVisibility(View.GONE);
                findViewById(R.id.v1).setVisibility(View.GONE);
                findViewById(R.id.v2).setVisibility(View.GONE);
                if (!PhoneUtils.isNull(peerBean.getEmail()) && "Y".equals(peerBean.getIsError())) {
                    findViewById(R.id.ll_emailError).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_emailError)).setText(peerBean.getErrorText());
                }
            } else {
                vNoFollow.setVisibility(View.VISIBLE);
                findViewById(R.id.v1).setVisibility(View.VISIBLE);
                findViewById(R.id.v2).setVisibility(View.VISIBLE);
            }
        }

        //推荐微信
        List<PeerNotFollowedBean> recommendFollowList = peerBean.getRecommendFollowList();
        // A null or empty recommendation list gets a fresh placeholder; removeAllViews first drops
        // whatever rows the list held.
        if (recommendFollowList == null || recommendFollowList.isEmpty()) {
            tvNoRecommend = new TextView(fragmentActivity);
            tvNoRecommend.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fishing, 0, 0);
            tvNoRecommend.setText(Html.fromHtml("<u>没有更多，添加关注</u>"));
            // onClick matches this id and opens the search screen.
            tvNoRecommend.setId(10032);
            tvNoRecommend.setGravity(Gravity.CENTER);
            tvNoRecommend.setOnClickListener(this);

            vLine.setVisibility(View.GONE);
            llNotFollow.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ScreenUtils.getDP(fragmentActivity, 12.0F);
            llNotFollow.addView(tvNoRecommend, layoutParams);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Re-applies the scroll-dependent action bar state each time lazyLoad runs.
        setActionbar();
    }

    private void setActionbar() {
        if (isCreateView) {
            // Checking rb1 reaches onCheckedChanged when it was not already checked, which selects
            // the activity's first button.
            radioButton.setChecked(true);
            int mActionbarHeight = v3.getHeight();
            // Strict comparison against v3's height, with scrollPosY from the last onScrollChange.
            if (scrollPosY > mActionbarHeight) {
                peerMianActivity.setActionbar(View.VISIBLE);
            } else {
                peerMianActivity.setActionbar(View.GONE);
            }
            // Only a value stored by scrollToTop3 is above 0, so the return scroll is replayed
            // after the fragment was hidden.
            if (pendingScroll > 0) {
                mMyHandler.post(scrollToTop4);
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, not only the first.
        getData();
        super.onResume();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Action id 0 makes responseListener parse the reply into a PeerBean; Volley calls
        // getParams when it builds the request body.
        requestManager.post(false, TAG, new StringRequest(responseListener(0), requestErrorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new PeerParam(fragmentActivity).followSameIndustry();
            }
        });
    }

    /**
     * 添加关注
     *
     * @param ID 要关注的对象
     */
    private void follow(final String ID) {
        // Both the response and error listeners dismiss this dialog; ID is final so the anonymous
        // request can read it.
        loadingDialog.show();
        requestManager.post(false, TAG, new StringRequest(responseListener(1), requestErrorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new PeerParam(fragmentActivity).attention(ID);
            }
        });
    }

    /**
     * Shared by both requests: closes the dialog and ends a pending refresh without showing any
     * toast.
     */
    private Response.ErrorListener requestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (mIsRefresh) {
                    mIsRefresh = false;
                    zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break, so after saving the action it falls through and opens the search screen as
            // well.
            case R.id.iv_title_detail:
                ExtensionLogic.saveAction(3000004, fragmentActivity);
            case R.id.iv_search:
            case 10032:
                //添加关注
                StartIntent.getStartIntet().setIntent(fragmentActivity, SearchWXActivity.class);
                break;
            case R.id.tv1:
            case R.id.tv_industry:
                //选择行业
                StartIntent.getStartIntet().setActivityResult(getActivity(), IndustryActivity.class, 123);
                break;
            case R.id.tv2:
                Intent intent = new Intent(fragmentActivity, ArticleBaseWebActivity.class);
                //右上角文字
                intent.putExtra("rightText", getString(R.string.edit));
                //右上角背后URL
                intent.putExtra("actionUrl", SettingURL.EDIT_ACC);
                //编辑公众号
                intent.putExtra("url", SettingURL.PUBLIC_NUM_FOLLOW);
                startActivity(intent);
                break;
            case R.id.tv3:
                intent = new Intent(fragmentActivity, ArticleBaseWebActivity.class);
                //文章收藏的Web界面，编辑文章
                intent.putExtra("url", SettingURL.ARTICLE_COLLECTION);
                //右上角文字
                intent.putExtra("rightText", getString(R.string.edit));
                //右上角背后URL
                intent.putExtra("actionUrl", SettingURL.EDIT_ARC);
                startActivity(intent);
                break;
            case R.id.tv_follow:
                //关注
                boolean b = StartIntent.startActivityOfLogin(fragmentActivity);
                if (b) {
                    follow((String) v.getTag());
                }
                break;
            case R.id.tv_center_tips:
                // Acts only for public-number login once data has loaded with a non-empty trade.
                if (MainActivity.isPublicNumLogin && peerBean != null && !TextUtils.isEmpty(peerBean.getTrade())) {
                    StartIntent.getStartIntet().setActivityResult(getActivity(), IndustryMainActivity.class, 123);
                }
                break;
            case R.id.iv_not_bind_email:
                // Key is suffixed with Constants.UserFakeID so the dismissal is kept per user;
                // loadData reads the same key.
                SharedPreferenceManager.putKeyValuesOfBoolean(fragmentActivity, "notBindEmail" + Constants.UserFakeID, true);
                vBindEmail.setVisibility(View.GONE);
                break;
            case R.id.tv_setEmail:
                StartIntent.getStartIntet().setIntent(fragmentActivity, BindingEmailActivity.class);
                break;
            case R.id.tv_bind_email:
                StartIntent.getStartIntet().setIntent(fragmentActivity, BindingEmailActivity.class);
                // Opening the binding screen also suppresses the banner on later loads.
                SharedPreferenceManager.putKeyValuesOfBoolean(fragmentActivity, "notBindEmail" + Constants.UserFakeID, true);
                break;
        }
    }

    @Override
    public Response.Listener<String> responseListener(final int actionID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                switch (actionID) {
                    case 0:
                        ResultBean result = DataParse.getInstance().getDataInfoParse(s, PeerBean.class);
                        loadData(result);
                        break;
                    case 1:
                        result = DataParse.getInstance().actionDataParse(s);
                        if (result != null && result.isSuccess()) {
                            getData();
                        } else {
                            ShowToast.showTipOfResult(fragmentActivity, result);
                        }
                        break;
                }
            }
        };
    }

    private void loadData(ResultBean result) {
        // Ends the refresh before the success check, so a failed load still stops the indicator.
        if (mIsRefresh) {
            mIsRefresh = false;
            zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        // On failure the previous peerBean and views stay as they were.
        if (result == null || !result.isSuccess() || result.getObject() == null) {
            //getData Fail
            ShowToast.showTipOfResult(fragmentActivity, result);
            return;
        }

        peerBean = (PeerBean) result.getObject();

        String s = peerBean.getTrade();
        // An empty trade leaves the previous tip text in place.
        if (!TextUtils.isEmpty(s)) {
            s = "推荐关注的<font  color=\"#61C61E\"><u>" + s + "</u></font>同行";
            tvCenterTips.setText(Html.fromHtml(s));
        }

        //已关注
        llFollowedView.setAdapter(new FollowedAdapter(fragmentActivity, peerBean.getAlreadyFollowList(), this));
        //推荐关注
        llNotFollow.setAdapter(new NotFollowedAdapter(fragmentActivity, peerBean.getRecommendFollowList(), this));

        // Runs after the adapters are set, so the placeholder logic in showSelectIndustry acts on
        // the list just filled.
        showTopView(peerBean);

        // The binding banner needs any login flag, an empty email and no saved dismissal; nothing
        // here hides it again.
        if ((MainActivity.isPublicNumLogin || MainActivity.isAuthorizeLogin || MainActivity.isPhoneLogin)
                && TextUtils.isEmpty(peerBean.getEmail())
                && !SharedPreferenceManager.getValuesOfBoolean(fragmentActivity, "notBindEmail" + Constants.UserFakeID, false)) {
            vBindEmail.setVisibility(View.VISIBLE);
        }
        // Uses the inherited visibility flag so a hidden fragment does not change the activity's
        // bar.
        if (isVisible) {
            setActionbar();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged TAG so their listeners do not fire after destruction.
        requestManager.cancelRequest(TAG);
        mMyHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2222222 triggers a reload, with the loading dialog shown.
        if (resultCode == 2222222) {
            loadingDialog.show();
            getData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //refresh
        mIsRefresh = true;
        getData();
    }

    /**
     * Left empty: the page has no paging.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Uses >= here (height 150, scrollY 150 shows the bar), then stores the position for
        // setActionbar and the Runnables.
        int mActionbarHeight = v3.getHeight();
        if (scrollY >= mActionbarHeight) {
            peerMianActivity.setActionbar(View.VISIBLE);
        } else {
            peerMianActivity.setActionbar(View.GONE);
        }
        scrollPosY = scrollY;
    }

    @Override
    public void onFragmentVisibility() {
        // Posts the partial scroll only on the first notification after the view is created.
        if (isCreateView && isFirst) {
            mMyHandler.post(runnable);
            isFirst = false;
        }
    }

    @Override
    protected void onInvisible() {
        // Jumps past the threshold and records pendingScroll, which setActionbar replays through
        // scrollToTop4.
        if (isCreateView) {
            mMyHandler.post(scrollToTop3);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb1 mirrors at once; rb2 and rb3 go through posted Runnables that jump past the
        // threshold before mirroring.
        switch (checkedId) {
            case R.id.rb1:
                peerMianActivity.radioButtons[0].setChecked(true);
                break;
            case R.id.rb2:
                mMyHandler.post(scrollToTop);
                break;
            case R.id.rb3:
                mMyHandler.post(scrollToTop1);
                break;
        }
    }
}
