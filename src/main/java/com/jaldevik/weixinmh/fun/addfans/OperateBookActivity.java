/*
 * Hosts a five-page tabbed screen in a ViewPager: recommend, tutorial, tips, case and policy. The
 * five label TextViews and a sliding cursor image follow the selected page, whether the change
 * comes from a swipe or from tapping a label. The page views are given this activity, so they can
 * call irefreshView to jump to a page by a "type" value. When the screen was opened from a push
 * and MainActivity is not already running, closing it first starts MainActivity on a tab chosen
 * from the "tabJump" extra.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.operation.CaseOperationView;
import com.jaldevik.weixinmh.fun.operation.CourseOperationView;
import com.jaldevik.weixinmh.fun.operation.IRefreshChageView;
import com.jaldevik.weixinmh.fun.operation.OperationalViewPagerAdapter;
import com.jaldevik.weixinmh.fun.operation.PolicyOperationView;
import com.jaldevik.weixinmh.fun.operation.RecommendView;
import com.jaldevik.weixinmh.fun.operation.ToolsOperationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each page view is built with this activity as its third argument, which gives it access to the
 * IRefreshChageView callback.
 */
public class OperateBookActivity extends CommonBaseWXMHActivity implements
        IRefreshChageView {
    private TextView mentality_text, tools_text, case_text, policy_text,recommend_text;
    private CourseOperationView mentalityview;
    private ToolsOperationView toolsView;
    private CaseOperationView caseOperationView;
    private PolicyOperationView policyView;
    private ImageView operational_cursor;
    private Context context;
    private RecommendView recommendView;
    private ViewPager operational_case;
    private List<View> arrayList;
    private OperationalViewPagerAdapter operationalViewPagerAdapter;
    /**
     * Left margin in pixels that centres the cursor inside the first of five equal label slots. It
     * is set by InitImageView and read by OperaTionChang when that object is created.
     */
    private int offset = 0;
    /**
     * Index (0 to 4) of the page selected last. onPageSelected uses it as the start position of
     * the cursor animation.
     */
    private int currIndex = 0;
    /**
     * Width in pixels of the cursor bitmap.
     */
    private int bmpW;
    /**
     * One-shot gate: irefreshView acts only on its first non-empty call, then clears this flag.
     */
    private boolean isChagefalg = true;
    private DBRunDao dbRunDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_book);
        context = this;
        dbRunDao = new DBRunDao();
        // context must be assigned before initViews, because every page view is constructed with
        // it.
        initViews();

    }

    private void initViews() {
        setBackTitleContent("返回");
        setTitleContent("运营宝典");
        mentality_text = (TextView) findViewById(R.id.mentality_text);
        tools_text = (TextView) findViewById(R.id.tools_text);
        case_text = (TextView) findViewById(R.id.case_text);
        policy_text = (TextView) findViewById(R.id.policy_text);
        recommend_text = (TextView) this.findViewById(R.id.recommend_text);
        operational_cursor = (ImageView) findViewById(R.id.operational_cursor);
        // InitImageView must run after operational_cursor is looked up, since it sets that view's
        // matrix. It must also run before OperaTionChang is created, since that class copies
        // offset and bmpW into its fields when constructed.
        InitImageView();
        operational_case = (ViewPager) findViewById(R.id.new_opertional_fragment_pager);
        // With five pages, a limit of 4 keeps every page attached, so no page view is torn down
        // and rebuilt while swiping.
        operational_case.setOffscreenPageLimit(4);
        arrayList = new ArrayList<View>();
        caseOperationView = new CaseOperationView(context, R.layout.operational_case, OperateBookActivity.this);
        mentalityview = new CourseOperationView(context, R.layout.operation_course, OperateBookActivity.this);
        toolsView = new ToolsOperationView(context, R.layout.operational_case, OperateBookActivity.this);
        recommendView = new RecommendView(context,R.layout.operational_case,OperateBookActivity.this);
        policyView = new PolicyOperationView(context,R.layout.operational_case,OperateBookActivity.this);
        // The order of these adds fixes the page indices 0 to 4 that onClick, onPageSelected and
        // irefreshView hard-code. Reordering the adds means updating all three.
        arrayList.add(recommendView);//推荐
        arrayList.add(mentalityview);//教程
        arrayList.add(toolsView);//技巧
        arrayList.add(caseOperationView);//案例
        arrayList.add(policyView);//政策

        operationalViewPagerAdapter = new OperationalViewPagerAdapter(context,arrayList);
        operational_case.setAdapter(operationalViewPagerAdapter);

        // Each page is asked to load its content only after the adapter is attached.
        recommendView.getNetData();//推荐
        mentalityview.getNetData();//教程
        toolsView.getNetData();//技巧
        caseOperationView.getNetData();//案例
        policyView.getNetData();//政策

        // The listener is created here, after InitImageView, so its slot distances are computed
        // from the final offset and bmpW.
        operational_case.addOnPageChangeListener(new OperaTionChang());
        mentality_text.setOnClickListener(this);
        tools_text.setOnClickListener(this);
        case_text.setOnClickListener(this);
        policy_text.setOnClickListener(this);
        recommend_text.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Slot width one = offset*2 + bmpW, which is about screenW/5 once integer division is allowed
     * for. Page k sits k*one pixels from the start position. Example: screenW 1080 and bmpW 60
     * give offset (216-60)/2 = 78, one 216, two 432, three 648 and four 864.
     */
    public class OperaTionChang implements ViewPager.OnPageChangeListener {
        private int one = offset * 2 + bmpW;// 动画图片偏移量
        private int two = one * 2;
        private int three = one * 3;
        private int four = one * 4;// 动画图片偏移量

        @Override
        public void onPageSelected(int arg0) {
            // The animation stays null when arg0 equals currIndex, so selecting the current page
            // again does not move the cursor.
            Animation animation = null;
            switch (arg0) {
            case 0://推荐
                setChageTextViewColor(recommend_text);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three, 0, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(four, 0, 0, 0);
                }
                break;
            case 1://教程
                setChageTextViewColor(mentality_text);
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three, one, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(four, one, 0, 0);
                }
                break;
            case 2://技巧
                setChageTextViewColor(tools_text);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one,two, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three,two, 0, 0);
                } else if (currIndex == 0) {
                    animation = new TranslateAnimation(0,two, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(four,two, 0, 0);
                }
                break;
            case 3://案例
                setChageTextViewColor(case_text);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one,three,0,0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two,three,0, 0);
                } else if (currIndex == 0) {
                    animation = new TranslateAnimation(0, three,0,0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(four,three, 0, 0);
                }
                break;
            case 4://政策
                setChageTextViewColor(policy_text);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one,four,0,0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two,four,0,0);
                } else if (currIndex == 0) {
                    animation = new TranslateAnimation(0,four,0,0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three,four,0,0);
                }
                break;
            }

            // currIndex is updated only after the animation has been built, because the
            // from-position depends on the old index.
            currIndex = arg0;
            if (animation != null) {
                // Every animation starts from an absolute slot position. Keeping the end state
                // with fill-after therefore never adds up drift.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                if(operational_cursor!=null){
                    operational_cursor.startAnimation(animation);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }
    }

    /**
     * Measures the cursor, centres it in the first slot, and sets isPush from the launch intent.
     */
    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cursor).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // If the bitmap is wider than a fifth of the screen, offset comes out negative and the
        // cursor starts left of the slot edge.
        offset = (screenW / 5 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        operational_cursor.setImageMatrix(matrix);
        // isPush is true only when the "map" extra exists and contains the key "isPush", whatever
        // value that key holds. A missing extra gives false.
        Map map = (Map) getIntent().getSerializableExtra("map");
        isPush = map != null && map.containsKey("isPush");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.case_text:
                // setCurrentItem fires onPageSelected only when the page really changes. The
                // direct recolour here keeps the labels right even when the tapped page is already
                // selected.
                operational_case.setCurrentItem(3);
                setChageTextViewColor(case_text);
                break;
            case R.id.tools_text:
                operational_case.setCurrentItem(2);
                setChageTextViewColor(tools_text);
                break;
            case R.id.mentality_text:
                operational_case.setCurrentItem(1);
                setChageTextViewColor(mentality_text);
                break;
            case R.id.policy_text:
                operational_case.setCurrentItem(4);
                setChageTextViewColor(policy_text);
                break;
            case R.id.recommend_text:
                operational_case.setCurrentItem(0);
                setChageTextViewColor(recommend_text);
                break;
            // Toolbar back: if opened from a push with no MainActivity running, back() starts
            // MainActivity first, and then this screen finishes.
            case R.id.ll_back:
                App app = (App) getApplication();
                if (isPush) {
                    if (!app.isExistForMainActivity()) {
                        back();
                    }
                }
                finish();
                break;

        }
    }
    @Override
    public void onBackPressed() {
        // Applies the same rule as the toolbar back button before the default back handling closes
        // the screen.
        App app = (App) getApplication();
        if(isPush){
            if (!app.isExistForMainActivity()) {
                back();
            }
        }
        super.onBackPressed();
    }
    /**
     * Written once in InitImageView and read by both back paths and by back().
     */
    private boolean isPush;

    /**
     * Shows the given label at 16sp in the highlight colour and the other four at 14sp in the
     * plain colour. An argument that is not one of the five labels changes nothing.
     */
    private void setChageTextViewColor(TextView textView) {
        if (case_text == textView) {
            setTextColor14Size(mentality_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(tools_text);
            setTextColor16Size(case_text);
            setTextColor14Size(recommend_text);
        } else if (policy_text == textView) {
            setTextColor14Size(mentality_text);
            setTextColor14Size(tools_text);
            setTextColor14Size(case_text);
            setTextColor16Size(policy_text);
            setTextColor14Size(recommend_text);
        } else if (tools_text == textView) {
            setTextColor14Size(mentality_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(case_text);
            setTextColor16Size(tools_text);
            setTextColor14Size(recommend_text);
        } else if (mentality_text == textView) {
            setTextColor14Size(tools_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(case_text);
            setTextColor14Size(recommend_text);
            setTextColor16Size(mentality_text);
        } else if (recommend_text == textView) {
            setTextColor14Size(tools_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(case_text);
            setTextColor14Size(mentality_text);
            setTextColor16Size(recommend_text);
        }
    }

    /**
     * Style for a label that is not selected.
     */
    public void setTextColor14Size(TextView textView) {
        textView.setTextColor(context.getResources().getColor(
                R.color.color_000000));
        textView.setTextSize(14.0f);
    }

    /**
     * Style for the selected label.
     */
    public void setTextColor16Size(TextView textView) {
        textView.setTextColor(context.getResources().getColor(
                R.color.color_18b4ed));
        textView.setTextSize(16.0f);
    }
    /**
     * Repeats its callers' checks, so it starts MainActivity only when isPush is true and no
     * MainActivity exists. It passes a "page" index taken from tabJump.
     */
    private void back(){
        App app = (App) getApplication();
        if (isPush) {
            if (!app.isExistForMainActivity()) {
                Intent intent1 = new Intent(OperateBookActivity.this, MainActivity.class);
                String tabJump = getIntent().getStringExtra("tabJump");
                int page = 0;
                // null or "msgTab" gives 0. "bibleTab", "valueTab" or "spreadTab" gives 1. "peer"
                // gives 2. "meTab" gives 3. Any other string leaves page at 0.
                if (tabJump == null || "msgTab".equals(tabJump)){
                    page = 0;
                }else if("bibleTab".equals(tabJump) || "valueTab".equals(tabJump)
                        || "spreadTab".equals(tabJump)){
                    page = 1;
                }else if("meTab".equals(tabJump)){
                    page = 3;
                }else if("peer".equals(tabJump)){
                    page = 2;
                }
                intent1.putExtra("page", page);
                startActivity(intent1);
            }
        }
    }

    /**
     * Called by the page views with an item map. After the one-shot gate, it checks stored entries
     * for the map's "name". A match sends the pager to the recommend page and reports false to the
     * tab refresher. No match reports true and picks the page from "type".
     */
    @Override
    public void irefreshView(Map<String, String> map) {
        // A null or empty map returns here without using up the one-shot gate.
        if(map == null || map.isEmpty()){
            return ;
        }
        if(isChagefalg){
            isChagefalg = false;
        }else {
            return;
        }
        // A null or empty result counts as "not found" and falls through to the type-based switch.
        List<Map<String, String>> list = dbRunDao.getlist("name", map.get("name"));
        if(list != null && !list.isEmpty()){
            chageView(recommend_text,0);
            // The tab refresher is optional, so it is null-checked on both branches.
            if(BaseApplication.getInstanse().getiRefreshTab() != null)
                BaseApplication.getInstanse().getiRefreshTab().iRefreshOperationl(false,map.get("name"));
            return;
        }else {
            if(BaseApplication.getInstanse().getiRefreshTab() != null)
                BaseApplication.getInstanse().getiRefreshTab().iRefreshOperationl(true,map.get("name"));
        }
        // The type strings match the page order built in initViews. An unknown type leaves the
        // page unchanged.
        if("推荐".equals(map.get("type"))){
            chageView(recommend_text,0);
        }else if("教程".equals(map.get("type"))){
            chageView(mentality_text,1);
        }else if("技巧".equals(map.get("type"))){
            chageView(tools_text,2);
        }else if("案例分析".equals(map.get("type"))){
            chageView(case_text,3);
        }else if("政策公告".equals(map.get("type"))){
            chageView(policy_text,4);
        }
    }
    /**
     * Switches page and highlights the label only while the static MainActivity.isNew flag is
     * false. When it is true, irefreshView has no visible effect.
     */
    private void chageView(TextView textView,int currentItem){
        if (!MainActivity.isNew) {
            MainActivity.isNew = false;
            operational_case.setCurrentItem(currentItem);
            setChageTextViewColor(textView);
        }
    }
}
