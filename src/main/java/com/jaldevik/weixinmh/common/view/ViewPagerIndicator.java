/*
 * Builds a title bar in code: a back button (arrow icon plus text) centered vertically at the
 * left, two titles side by side in the middle, and a small filled triangle drawn under the titles.
 * One internal listener routes taps to a ViewOnClickListener as 2 for the back button, 0 for the
 * left title and 1 for the right title. onMeasure places the triangle under the left title and
 * records the gap between the title centers. setIndicatorPosition then slides the triangle by a
 * share of that gap, and dispatchDraw paints it over the children.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.CountViewUtil;

import java.util.List;

/**
 * 自定义View 标题 滑动标识线
 */
public class ViewPagerIndicator extends RelativeLayout {

	// 画笔
	private Paint mPaint;
	// 路径
	private Path mPath;
	// 等腰三角形的边长
	private float edgeLength;
	/**
	 * Canvas offset of the triangle: tranX is recomputed by onMeasure and setIndicatorPosition,
	 * while tranY stays at the 50dp set in init.
	 */
	private float tranX, tranY;
	/**
	 * Default display width in pixels, read once in init; it is the divisor in
	 * setIndicatorPosition and the base of setTitle's return value.
	 */
	private float screenwitdh;
	// 两个标题之间的距离
	private float spacing;

	private LinearLayout ll_back, ll_title;
	private TextView tv_back, tv_leftTitle, tv_rightTitle;
	private ImageView iv_back;
	private int white;
	private int green;

	private Context context;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		white = context.getResources().getColor(R.color.y_white_2);
		green = context.getResources().getColor(R.color.y_white_1);

		// 返回按钮
		int paddingValue = (int) dpToPx(5);

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL);

		ll_back = new LinearLayout(context);
		ll_back.setLayoutParams(lParams);
		ll_back.setGravity(Gravity.CENTER_VERTICAL);
		ll_back.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
		// mOnClickListener is set by a field initializer, so it already exists when the
		// constructor calls init.
		ll_back.setOnClickListener(mOnClickListener);

		iv_back = new ImageView(context);
		iv_back.setImageResource(R.drawable.ic_back_white);
		iv_back.setPadding(0, 0, paddingValue, 0);

		tv_back = new TextView(context);
		tv_back.setTextColor(white);
		tv_back.setText("返回");

		ll_back.addView(iv_back);
		ll_back.addView(tv_back);

		// 标题
		paddingValue = (int) dpToPx(15);

		tv_leftTitle = new TextView(context);
		tv_leftTitle.setTextSize(18);
		tv_leftTitle.setPadding(paddingValue, 0, paddingValue, 0);
		tv_leftTitle.setOnClickListener(mOnClickListener);

		tv_rightTitle = new TextView(context);
		tv_rightTitle.setTextSize(18);
		tv_rightTitle.setPadding(paddingValue, 0, paddingValue, 0);
		tv_rightTitle.setOnClickListener(mOnClickListener);

		lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ll_title = new LinearLayout(context);
		ll_title.setLayoutParams(lParams);
		ll_title.setGravity(Gravity.CENTER_VERTICAL);

		ll_title.addView(tv_leftTitle);
		ll_title.addView(tv_rightTitle);

		addView(ll_back);
		addView(ll_title);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(white);
		mPaint.setStyle(Paint.Style.FILL);

		edgeLength = dpToPx(10);

		// The base runs along y=0 from x=0 to 2*edgeLength and the apex sits edgeLength above its
		// middle, so the triangle points up; dispatchDraw moves the base down to tranY.
		mPath = new Path();
		// 开始绘制三角形的坐标
		mPath.moveTo(0, 0);
		// 第一条线的坐标
		mPath.lineTo(edgeLength * 2, 0);
		mPath.lineTo(edgeLength, -edgeLength);
		mPath.close();// 封闭

		tranY = dpToPx(50);

		screenwitdh = getScreenWidth();

		changTitleStyle(0);
	}

	/**
	 * Style 0 gives the left title white and the right green, and 1 does the reverse; any other
	 * value leaves both colors unchanged.
	 */
	public void changTitleStyle(int style) {
		switch (style) {
		case 0:
			tv_leftTitle.setTextColor(white);
			tv_rightTitle.setTextColor(green);
			break;
		case 1:
			tv_leftTitle.setTextColor(green);
			tv_rightTitle.setTextColor(white);
			break;
		}
	}

	/**
	 * 设置标题
	 */
	public int setTitle(List<String> title) {
		// A null list, or one of any size other than two, leaves the titles unchanged and returns
		// 0.
		if (title == null)
			return 0;
		if (title.size() != 2)
			return 0;
		tv_leftTitle.setText(title.get(0));
		tv_rightTitle.setText(title.get(1));
		// Returns half of the screen width left over after c[0] from countViewSize, e.g. (1080 -
		// 200) / 2 = 440.
		int[] c = CountViewUtil.countViewSize(tv_leftTitle);
		return (int) ((screenwitdh - c[0]) / 2);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mViewOnClickListener != null) {
				if (v == ll_back)
					mViewOnClickListener.onClick(2);
				else if (v == tv_leftTitle)
					mViewOnClickListener.onClick(0);
				else if (v == tv_rightTitle)
					mViewOnClickListener.onClick(1);
			}
		};
	};

	// 点击回调
	public interface ViewOnClickListener {
		public void onClick(int position);
	}

	private ViewOnClickListener mViewOnClickListener;

	public void setViewOnClickListener(ViewOnClickListener listener) {
		mViewOnClickListener = listener;
	}

	public void setIndicatorPosition(int position) {
		// Starts from the base position computed in onMeasure and adds position * spacing / screen
		// width. With spacing 200 on a 1080 px screen, position 540 adds 100 px, and position 1080
		// adds the whole gap, which centers the triangle under the right title.
		tranX = position * spacing / screenwitdh + (getWidth() - ll_title.getWidth() + tv_leftTitle.getWidth()) / 2 - edgeLength;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The titles sit side by side, so their centers are at leftW/2 and leftW + rightW/2, which
		// are (leftW + rightW)/2 apart; the int division truncates.
		spacing = (tv_leftTitle.getWidth() + tv_rightTitle.getWidth()) / 2;
		// ll_title is centered, so the left title's center is at (W - titlesW + leftW)/2.
		// Subtracting edgeLength centers the triangle, which is 2*edgeLength wide, under it. For
		// example, W 1080, titles 400, left 200 and edgeLength 30 give 440 - 30 = 410.
		tranX = (getWidth() - ll_title.getWidth() + tv_leftTitle.getWidth()) / 2 - edgeLength;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The triangle is drawn only while tranX is positive. Drawing after super.dispatchDraw
		// puts it on top of the children.
		if (tranX > 0) {
			canvas.translate(tranX, tranY);
			canvas.drawPath(mPath, mPaint);
		}
	}

	// dp转px
	private float dpToPx(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
	}

	/**
	 * 获取屏幕宽度
	 */
	private float getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
}
