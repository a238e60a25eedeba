/*
 * Builds the operations home screen: four category pages (course, tools, case analysis, policy) in
 * a ViewPager, four tab labels above them, and a cursor image that slides under the selected tab.
 * onCreateView inflates the layout and runs initViews, which sizes the cursor first, then creates
 * the pages with this fragment as their change callback, starts each page's network load and
 * attaches the page and click listeners. Tab clicks and page swipes both call
 * setChageTextViewColor to highlight one label, and the page listener also animates the cursor
 * from currIndex to the new page. A page can call irefreshView with an update record, and only the
 * first such record switches to that record's category.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运营首页
 */
public class OperationalFragment extends BaseWMHFragment implements IRefreshChageView {
    /**
     * 教程实体类
     */
    private CourseOperationView mentalityview;
    /**
     * 技巧实体类
     */
    private ToolsOperationView toolsView;
    /**
     * 案例分析
     */
    private CaseOperationView caseOperationView;
    /**
     * 政策公告
     */
    private PolicyOperationView policyView;

    /**
     * The order in which pages are added fixes their index: 0 course, 1 tools, 2 case analysis, 3
     * policy. onClick, onPageSelected and irefreshView all use these same numbers.
     */
    private List<View> arrayList;
    /**
     * 管理页面数据
     */
    private ViewPager operational_case;
    /**
     * 运营数据Adapter
     */
    private OperationalViewPagerAdapter operationalViewPagerAdapter;
    /**
     * 当前根节点
     */
    private View rootView;
    /**
     * Set from getActivity in onCreateView; the colour helpers read resources through it, so they
     * must not run before onCreateView.
     */
    private Context context;
    private TextView mentality_text;

    private TextView tools_text;

    private TextView case_text;
    private TextView policy_text;
    /**
     * 切换动画效果
     */
    private ImageView operational_cursor;
    /**
     * 光标偏移量
     */
    private int offset = 0;

    /**
     * Used only by irefreshView to check whether an update's name is already stored locally.
     */
    private DBRunDao dbRunDao;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_operational_fragment, null);
        context = getActivity();
        dbRunDao = new DBRunDao();
        initViews();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.new_operation_title).setVisibility(View.GONE);
        mentality_text = (TextView) rootView.findViewById(R.id.mentality_text);
        tools_text = (TextView) rootView.findViewById(R.id.tools_text);
        case_text = (TextView) rootView.findViewById(R.id.case_text);
        policy_text = (TextView) rootView.findViewById(R.id.policy_text);

        operational_cursor = (ImageView) rootView.findViewById(R.id.operational_cursor);
        // Must run before the OperaTionChang listener is built, because that listener computes its
        // step widths from bmpW and offset when it is constructed; before this call both are still
        // 0.
        InitImageView();
        operational_case = (ViewPager) rootView.findViewById(R.id.new_opertional_fragment_pager);
        // With a limit of 4 and only four pages, every page stays attached while swiping, so none
        // is destroyed and rebuilt and each keeps the list it loaded.
        operational_case.setOffscreenPageLimit(4);
        arrayList = new ArrayList<View>();
        caseOperationView = new CaseOperationView(context, R.layout.operational_case, this);
        mentalityview = new CourseOperationView(context, R.layout.operation_course, this);
        toolsView = new ToolsOperationView(context, R.layout.operational_case, this);
        policyView = new PolicyOperationView(context, R.layout.operational_case, this);

        arrayList.add(mentalityview);
        arrayList.add(toolsView);
        arrayList.add(caseOperationView);
        arrayList.add(policyView);

        operationalViewPagerAdapter = new OperationalViewPagerAdapter(context, arrayList);

        operational_case.setAdapter(operationalViewPagerAdapter);
        // All four pages start their first request here, not when a page is first shown.
        mentalityview.getNetData();
        toolsView.getNetData();
        caseOperationView.getNetData();
        policyView.getNetData();

        operational_case.setOnPageChangeListener(new OperaTionChang());
        // Clicks on the four labels are handled by onClick below.
        mentality_text.setOnClickListener(this);
        tools_text.setOnClickListener(this);
        case_text.setOnClickListener(this);
        policy_text.setOnClickListener(this);
    }

    /**
     * 类名 OperaTionChang<br>
     * 描述 数据切换监听事件
     */
    public class OperaTionChang implements ViewPager.OnPageChangeListener {
        /**
         * 灰色箭头位置
         */
        int X = bmpW + offset * 2;
        /**
         * X is the width of one tab: the cursor bitmap plus its offset on both sides. Example: on
         * a 1080 px wide screen with a 60 px cursor, offset is 105, X = 270, three = 540 and four
         * = 810, the shifts that place the cursor under the second, third and fourth tabs.
         */
        int three = X * 2;
        int four = X * 3;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Stays null when the selected page equals currIndex, so the cursor does not move.
            Animation animation = null;
            switch (index) {
            case 0:
                // 教程
                setChageTextViewColor(mentality_text);
                // Each branch animates from the previous tab's shift to the new one; the from and
                // to values are relative to where the cursor is laid out, not to its last animated
                // position.
                if (currIndex == 1) {
                    animation = new TranslateAnimation(X, 0, 0, 0);

                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(three, 0, 0, 0);

                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(four, 0, 0, 0);
                }
                break;
            case 1:
                // 工具
                setChageTextViewColor(tools_text);
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, X, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(three, X, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(four, X, 0, 0);
                }
                break;
            case 2:
                // 案例
                setChageTextViewColor(case_text);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(X, three, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(four, three, 0, 0);
                } else if (currIndex == 0) {
                    animation = new TranslateAnimation(0, three, 0, 0);
                }
                break;
            case 3:
                // 政策
                setChageTextViewColor(policy_text);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(X, four, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(three, four, 0, 0);
                } else if (currIndex == 0) {
                    animation = new TranslateAnimation(0, four, 0, 0);
                }
                break;
            }
            // Updated only after the animation is built, because the start shift above is read
            // from the previous page index.
            currIndex = index;
            if (animation != null) {
                // Keeps the cursor at the end position after the 300 ms move; without it the
                // cursor would snap back to the first tab.
                animation.setFillAfter(true);
                animation.setDuration(300);
                if (operational_cursor != null) {
                    operational_cursor.startAnimation(animation);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Starts at 0 to match the first page the ViewPager shows.
     */
    private int currIndex = 0;
    /**
     * 界面图片大小
     */
    private int bmpW = 0;

    /**
     * 初始化移动光标的宽度
     */
    private void InitImageView() {
        // Cursor width in pixels, taken from the decoded drawable.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cursor).getWidth();
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor inside one quarter of the screen width, using integer division: (1080
        // / 4 - 60) / 2 = 105. A cursor wider than a quarter gives a negative offset.
        offset = (dm.widthPixels / 4 - bmpW) / 2;
        Matrix matrix = new Matrix();
        // Shifts the drawable under the first tab; later animations move the whole view by
        // multiples of X.
        matrix.postTranslate(offset, 0);
        operational_cursor.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mentality_text:
            // Moving to a different page also fires onPageSelected, which recolours and animates;
            // the direct recolour here also covers a tap on the tab already shown.
            operational_case.setCurrentItem(0);
            setChageTextViewColor(mentality_text);
            break;

        case R.id.tools_text:
            operational_case.setCurrentItem(1);
            setChageTextViewColor(tools_text);
            break;
        case R.id.case_text:
            operational_case.setCurrentItem(2);
            setChageTextViewColor(case_text);
            break;
        case R.id.policy_text:
            operational_case.setCurrentItem(3);
            setChageTextViewColor(policy_text);
            break;
        default:
            break;
        }
    }

    /**
     * Exactly one of the four labels gets the larger highlighted style and the other three the
     * plain style; a TextView that is not one of the four changes nothing.
     */
    private void setChageTextViewColor(TextView selectText) {
        if (case_text == selectText) {

            setTextColor14Size(mentality_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(tools_text);
            setTextColor16Size(case_text);

        } else if (policy_text == selectText) {
            setTextColor14Size(mentality_text);
            setTextColor14Size(tools_text);
            setTextColor14Size(case_text);
            setTextColor16Size(policy_text);
        } else if (tools_text == selectText) {
            setTextColor14Size(mentality_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(case_text);
            setTextColor16Size(tools_text);
        } else if (mentality_text == selectText) {
            setTextColor14Size(tools_text);
            setTextColor14Size(policy_text);
            setTextColor14Size(case_text);
            setTextColor16Size(mentality_text);
        }
    }

    /**
     * Plain tab style: black text at 14 sp.
     */
    public void setTextColor14Size(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.color_000000));
        textView.setTextSize(14);
    }

    /**
     * Selected tab style: highlight colour at 16 sp.
     */
    public void setTextColor16Size(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.color_18b4ed));
        textView.setTextSize(16);
    }
    
    /**
     * 运营中是否改变了
     */
    private boolean isChagefalg = true;

    /**
     * Only the first non-empty map does anything, since isChagefalg is cleared at once. With no
     * local record of that name, the tab callback is told the item is new and the page switches to
     * the category matching "type"; a type outside the four leaves the page as it is. Otherwise
     * the tab callback is told it is not new and the page switches to course.
     */
    @Override
    public void irefreshView(Map<String, String> maps) {
        // 本地未记录该条更新时提示并切换到对应分类，否则切换到教程
        if (maps != null && !maps.isEmpty() && isChagefalg) {
            isChagefalg = false;
            // A null or empty result means this update name is not yet in the local table.
            List<Map<String, String>> list = dbRunDao.getlist("name", maps.get("name"));
            if (list == null || list.isEmpty()) {
                // The tab callback may not be registered, so it is checked before each use.
                if (BaseApplication.getInstanse().getiRefreshTab() != null) {
                    BaseApplication.getInstanse().getiRefreshTab().iRefreshOperationl(true, maps.get("name"));
                }
                if ("教程".equals(maps.get("type"))) {
                    chageView(mentality_text, 0);
                } else if ("技巧".equals(maps.get("type"))) {
                    chageView(tools_text, 1);
                } else if ("案例分析".equals(maps.get("type"))) {
                    chageView(case_text, 2);
                } else if ("政策公告".equals(maps.get("type"))) {
                    chageView(policy_text, 3);
                }
            } else {
                chageView(mentality_text, 0);
                if (BaseApplication.getInstanse().getiRefreshTab() != null) {
                    BaseApplication.getInstanse().getiRefreshTab().iRefreshOperationl(false, maps.get("name"));
                }

            }
        }
    }

    private void chageView(TextView textView ,int index){
        // The switch happens only while MainActivity.isNew is false; the assignment leaves it
        // false.
        if (!MainActivity.isNew) {
            MainActivity.isNew = false;
            // 切换至该界面
            operational_case.setCurrentItem(index);
            setChageTextViewColor(textView);
        }
    }
}
