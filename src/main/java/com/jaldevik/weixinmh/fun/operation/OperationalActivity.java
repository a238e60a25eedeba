/*
 * Shows four operation-center pages in a ViewPager, with a row of text labels and a sliding cursor
 * image under it. Labels and pages share one index order: 0 mentality, 1 tools, 2 case, 3 policy.
 * Tapping a label or swiping a page selects that index, and setChageTextViewColor highlights the
 * matching label. Each page is built with this activity as its IRefreshChageView and starts
 * loading its own data at creation. Through irefreshView, that callback can move the pager and
 * report red-dot state to the application's refresh-tab listener.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.content.Context;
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

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: OperationalActivity
 * @Description: 运营中心
 */
public class OperationalActivity extends CommonBaseWXMHActivity implements
		IRefreshChageView {
	private CaseOperationView caseOperationView;
	private ViewPager operational_case;
	private TextView case_text;
	private CourseOperationView mentalityview;
	private ToolsOperationView toolsView;
	private PolicyOperationView policyView;
	private Context context;
	private TextView tv_title_content;
	private TextView mentality_text;
	private TextView tools_text;
	private TextView policy_text;
	private ImageView operational_cursor;
	private List<View> arrayList;
	/**
	 * Left margin in pixels that centers the cursor within one quarter of the screen width;
	 * InitImageView sets it.
	 */
	private int offset = 0;
	private int bmpW;// 游标宽度
	private int currIndex = 0;// 当前页卡编号
	private OperationalViewPagerAdapter operationalViewPagerAdapter;
	private TextView tv_title_lltext;
	private DBRunDao dbRunDao;
	/**
	 * Lets irefreshView act only on its first non-empty call. Nothing here sets it back to true.
	 */
	private boolean isChagefalg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_operational_fragment);
		context = this;
		dbRunDao = new DBRunDao();
		initViews();
	}

	/**
	 * @Title: init
	 * @Description: 初始化view
	 */
	private void initViews() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_title_lltext = (TextView) findViewById(R.id.tv_back);
		tv_title_lltext.setText(R.string.back);
		tv_title_lltext.setVisibility(View.VISIBLE);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText(R.string.operational_fragment);
		// from label
		mentality_text = (TextView) findViewById(R.id.mentality_text);
		tools_text = (TextView) findViewById(R.id.tools_text);
		case_text = (TextView) findViewById(R.id.case_text);
		policy_text = (TextView) findViewById(R.id.policy_text);
		operational_cursor = (ImageView) findViewById(R.id.operational_cursor);
		// set label
		mentality_text.setOnClickListener(this);
		tools_text.setOnClickListener(this);
		case_text.setOnClickListener(this);
		policy_text.setOnClickListener(this);

		// 标签下角游标
		InitImageView();

		// from viewpager
		operational_case = (ViewPager) findViewById(R.id.new_opertional_fragment_pager);
		// A limit of 4 keeps all four pages attached at once, so each page keeps its loaded
		// content while swiping.
		operational_case.setOffscreenPageLimit(4);
		arrayList = new ArrayList<View>();

		// 实例化底部View
		caseOperationView = new CaseOperationView(context,
				R.layout.operational_case, this);
		mentalityview = new CourseOperationView(context,
				R.layout.operation_course, this);
		toolsView = new ToolsOperationView(context,
				R.layout.operational_case, this);
		policyView = new PolicyOperationView(context,
				R.layout.operational_case, this);
		// 为底部View中装入设配器
		arrayList.add(mentalityview);
		// The add order fixes the page indices that onClick, onPageSelected and the type mapping
		// in irefreshView all rely on.
		arrayList.add(toolsView);
		arrayList.add(caseOperationView);
		arrayList.add(policyView);
		operationalViewPagerAdapter = new OperationalViewPagerAdapter(context,
				arrayList);
		operational_case.setAdapter(operationalViewPagerAdapter);
		// Data for all four pages is requested right away, not on first display.
		mentalityview.getNetData();
		toolsView.getNetData();
		caseOperationView.getNetData();
		policyView.getNetData();
		// The listener is built after InitImageView has set offset and bmpW. OperaTionChang
		// computes its cursor positions from those values once, at construction, so building it
		// earlier would freeze them at zero.
		operational_case.setOnPageChangeListener(new OperaTionChang());
	}

	/**
	 * @ClassName: OperaTionChang
	 * @Description: 底部滑动view
	 */
	public class OperaTionChang implements ViewPager.OnPageChangeListener {
		/**
		 * Cursor x positions per tab. Example: screen width 1080 and cursor width 60 give offset
		 * 105, so one = 105*2+60 = 270, two = 540 and three = 810, one quarter of the screen per
		 * step.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2
		private int two = one * 2;// 页卡1 -> 页卡3
		private int three = one * 3;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Each case animates from the old tab's x to the new one. Selecting the tab already
			// current leaves the animation null, so the cursor stays put.
			switch (position) {
			case 0:
				setChageTextViewColor(mentality_text);
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				setChageTextViewColor(tools_text);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				setChageTextViewColor(case_text);
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				}
				break;
			case 3:
				setChageTextViewColor(policy_text);
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				}
				break;
			}
			// This is updated only after the switch, because the cases read the previous index.
			currIndex = position;
			if (animation != null) {
				// Fill-after keeps the cursor where the animation ends; without it, the image
				// would snap back to its starting offset.
				animation.setFillAfter(true);
				animation.setDuration(300);// 0.3秒滑动到另一页面
				if (operational_cursor != null) {
					operational_cursor.startAnimation(animation);
				}

			}
		}

	}

	/**
	 * @Title: InitImageView
	 * @Description: 设置游标
	 */
	private void InitImageView() {
		// The cursor bitmap is decoded here only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Centers the cursor in the first quarter by splitting the leftover space evenly on both
		// sides. With integer division, screen width 720 and cursor width 40 give (180 - 40) / 2 =
		// 70.
		offset = (screenW / 4 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		operational_cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// When the index actually changes, setCurrentItem also fires onPageSelected, which
		// animates the cursor and highlights the same label.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.mentality_text:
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
	 * @Title: setChageTextViewColor
	 * @Description: 设置改变颜色
	 * @param textView
	 * @return void
	 */
	private void setChageTextViewColor(TextView textView) {
		// Compares by reference. The passed label gets the color_18b4ed 16sp style and the other
		// three get the color_000000 14sp style. A view that is none of the four changes nothing.
		if (case_text == textView) {
			setTextColor14Size(mentality_text);
			setTextColor14Size(policy_text);
			setTextColor14Size(tools_text);
			setTextColor16Size(case_text);
		} else if (policy_text == textView) {
			setTextColor14Size(mentality_text);
			setTextColor14Size(tools_text);
			setTextColor14Size(case_text);
			setTextColor16Size(policy_text);
		} else if (tools_text == textView) {
			setTextColor14Size(mentality_text);
			setTextColor14Size(policy_text);
			setTextColor14Size(case_text);
			setTextColor16Size(tools_text);
		} else if (mentality_text == textView) {
			setTextColor14Size(tools_text);
			setTextColor14Size(policy_text);
			setTextColor14Size(case_text);
			setTextColor16Size(mentality_text);
		}
	}

	public void setTextColor14Size(TextView textView) {
		textView.setTextColor(getResources().getColor(R.color.color_000000));
		textView.setTextSize(14);
	}

	public void setTextColor16Size(TextView textView) {
		textView.setTextColor(getResources().getColor(R.color.color_18b4ed));
		textView.setTextSize(16);
	}

	/**
	 * @Fields map : 应用运营中心小红点
	 */
	@Override
	public void irefreshView(Map<String, String> map) {
		// Acts once: the first non-empty map clears isChagefalg, and later calls are ignored. If a
		// record with the map's name already exists, the item counts as read: tab 0 is chosen and
		// the listener gets false. Otherwise the listener gets true, and the type value picks the
		// tab in page order; an unmatched type selects no tab.
		if (map != null && !map.isEmpty()) {
			if (isChagefalg) {
				isChagefalg = false;
				List<Map<String, String>> maps = dbRunDao.getlist("name",
						map.get("name"));
				if (maps != null && !maps.isEmpty()) {
					chageView(mentality_text, 0);
					if (BaseApplication.getInstanse().getiRefreshTab() != null) {
						BaseApplication.getInstanse().getiRefreshTab()
								.iRefreshOperationl(false, map.get("name"));
					}
				} else {
					if (BaseApplication.getInstanse().getiRefreshTab() != null) {
						BaseApplication.getInstanse().getiRefreshTab()
								.iRefreshOperationl(true, map.get("name"));
					}
					if ("教程".equals(map.get("type"))) {
						chageView(mentality_text, 0);
					} else if ("技巧".equals(map.get("type"))) {
						chageView(tools_text, 1);
					} else if ("案例分析".equals(map.get("type"))) {
						chageView(case_text, 2);
					} else if ("政策公告".equals(map.get("type"))) {
						chageView(policy_text, 3);
					}
				}
			}
		}
	}

	private void chageView(TextView textView, int indext) {
		// The pager moves only while MainActivity.isNew is false; when it is true, this call
		// changes nothing.
		if (!MainActivity.isNew){
			MainActivity.isNew=false;
			operational_case.setCurrentItem(indext);
			setChageTextViewColor(textView);
		} 
	}
}
