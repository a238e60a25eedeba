// Stand-in for MPAndroidChart's Chart: a view that keeps the data given and draws it plainly
// (subclasses draw the data; this draws the no-data text and the description). animateY does not
// animate: it just redraws the data at full size.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * 图表基类(替身)。
 */
public abstract class Chart<T extends ChartData<?>> extends View {

	protected T mData;
	protected final Legend mLegend = new Legend();
	protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
	private String mDescription = "Description";
	private String mNoDataText = "No chart data available.";
	private String mNoDataTextDescription;
	private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.#");

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDescription(String description) {
		mDescription = description;
		invalidate();
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
		invalidate();
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** 四边额外留白(dp) */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		mExtraLeft = dp(left);
		mExtraTop = dp(top);
		mExtraRight = dp(right);
		mExtraBottom = dp(bottom);
		invalidate();
	}

	/** 不做动画，直接按完整数据重画 */
	public void animateY(int durationMillis) {
		invalidate();
	}

	/** 不做动画，直接按完整数据重画 */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mTextPaint.setColor(Color.rgb(247, 189, 51));
		mTextPaint.setTextSize(dp(12));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		if (mData == null || mData.getYValCount() == 0) {
			float y = getHeight() / 2f;
			if (!TextUtils.isEmpty(mNoDataText)) {
				canvas.drawText(mNoDataText, getWidth() / 2f, y, mTextPaint);
				y += mTextPaint.getTextSize() * 1.5f;
			}
			if (!TextUtils.isEmpty(mNoDataTextDescription)) {
				canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y, mTextPaint);
			}
			return;
		}
		mViewPortHandler.setChartDimens(getWidth(), getHeight());
		drawData(canvas);
		if (!TextUtils.isEmpty(mDescription)) {
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(dp(9));
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4),
					getHeight() - getPaddingBottom() - dp(4), mTextPaint);
		}
	}

	/** 画出数据，有数据时调用 */
	protected abstract void drawData(Canvas canvas);

	/** 数值标签：有格式化器时用它，否则最多一位小数 */
	protected String formatValue(float value, Entry entry, int dataSetIndex) {
		ValueFormatter formatter = mData.getValueFormatter();
		if (formatter != null) {
			return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
		}
		// MPAndroidChart's default formatter derives its decimal count from the data's magnitude
		// instead of using this fixed pattern.
		return mDefaultFormat.format(value);
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}
}
