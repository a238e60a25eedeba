// Stand-in for MPAndroidChart's LineChart: draws each data set as a line over the x labels, with
// a left value axis, point circles, value labels and a legend (no touch zoom or highlight).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 折线图(替身)。
 */
public class LineChart extends Chart<LineData> {

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	/**
	 * Never drawn here, though MPAndroidChart draws the right axis unless it is disabled.
	 */
	private final YAxis mAxisRight = new YAxis();
	private boolean mScaleEnabled = true;
	private boolean mDrawGridBackground = true;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 这个替身不处理手势缩放，只记下该值 */
	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
		invalidate();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	@Override
	protected void drawData(Canvas canvas) {
		List<String> xVals = mData.getXVals();
		List<LineDataSet> sets = mData.getDataSets();
		float min = 0, max = 0;
		int count = xVals.size();
		for (LineDataSet set : sets) {
			for (Entry e : set.getEntries()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		// The axis spans exactly the data's min and max stretched to include 0; MPAndroidChart's
		// YAxis adds 10% space above and below and picks a rounded label step.
		if (max == min) {
			max = min + 1;
		}
		int labelCount = mAxisLeft.getLabelCount();
		DecimalFormat axisFormat = new DecimalFormat("###,###,##0.#");
		mTextPaint.setTextSize(dp(10));
		mTextPaint.setColor(Color.DKGRAY);
		float textHeight = mTextPaint.getTextSize();
		float axisWidth = 0;
		if (mAxisLeft.isEnabled()) {
			for (int i = 0; i < labelCount; i++) {
				axisWidth = Math.max(axisWidth, mTextPaint.measureText(axisFormat.format(min + (max - min) * i / (labelCount - 1))));
			}
			axisWidth += dp(6);
		}
		float lastLabelWidth = xVals.isEmpty() ? 0 : mTextPaint.measureText(xVals.get(xVals.size() - 1));
		float legendHeight = mLegend.isEnabled() ? textHeight * 2 : 0;
		boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
		float xLabelHeight = mXAxis.isEnabled() ? textHeight * 1.6f : 0;
		mViewPortHandler.restrainViewPort(getPaddingLeft() + mExtraLeft + axisWidth + dp(4),
				getPaddingTop() + mExtraTop + textHeight * 1.5f + (xTop ? xLabelHeight : 0),
				getPaddingRight() + mExtraRight + Math.max(dp(8), lastLabelWidth / 2),
				getPaddingBottom() + mExtraBottom + legendHeight + (xTop ? 0 : xLabelHeight));
		RectF rect = mViewPortHandler.getContentRect();

		mPaint.setPathEffect(null);
		mPaint.setStyle(Paint.Style.FILL);
		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(rect, mPaint);
		}
		// 横向网格线与左轴标签
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(0.5f));
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		// Only horizontal grid lines are drawn, and always; MPAndroidChart also draws a vertical
		// grid line at each x label by default.
		for (int i = 0; i < labelCount; i++) {
			float y = rect.bottom - rect.height() * i / (labelCount - 1);
			mPaint.setColor(Color.LTGRAY);
			canvas.drawLine(rect.left, y, rect.right, y, mPaint);
			if (mAxisLeft.isEnabled()) {
				canvas.drawText(axisFormat.format(min + (max - min) * i / (labelCount - 1)),
						rect.left - dp(4), y + textHeight / 3, mTextPaint);
			}
		}
		// X 轴标签
		if (mXAxis.isEnabled()) {
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			float y = xTop ? rect.top - textHeight * 0.5f : rect.bottom + textHeight * 1.2f;
			for (int i = 0; i < xVals.size(); i += mXAxis.getLabelsToSkip() + 1) {
				canvas.drawText(xVals.get(i), xPos(rect, i, count), y, mTextPaint);
			}
		}
		mPaint.setColor(Color.GRAY);
		canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, mPaint);
		canvas.drawLine(rect.left, xTop ? rect.top : rect.bottom, rect.right, xTop ? rect.top : rect.bottom, mPaint);

		// 折线、圆点与数值
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(dp(mData.getValueTextSize()));
		mTextPaint.setColor(mData.getValueTextColor());
		for (int s = 0; s < sets.size(); s++) {
			LineDataSet set = sets.get(s);
			List<Entry> entries = set.getEntries();
			Path path = new Path();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = xPos(rect, e.getXIndex(), count);
				float y = yPos(rect, e.getVal(), min, max);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(1));
			mPaint.setColor(set.getColor(0));
			float[] dash = set.getDash();
			mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] { dp(dash[0]), dp(dash[1]) }, dash[2]));
			canvas.drawPath(path, mPaint);
			mPaint.setPathEffect(null);
			mPaint.setStyle(Paint.Style.FILL);
			for (Entry e : entries) {
				float x = xPos(rect, e.getXIndex(), count);
				float y = yPos(rect, e.getVal(), min, max);
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(4), mPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, dp(2), mPaint);
				}
				if (mData.isDrawValuesEnabled()) {
					canvas.drawText(formatValue(e.getVal(), e, s), x, y - dp(6), mTextPaint);
				}
			}
		}
		// 图例
		if (mLegend.isEnabled()) {
			mTextPaint.setTextSize(dp(10));
			mTextPaint.setColor(Color.DKGRAY);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			float x = getPaddingLeft() + mExtraLeft + dp(4);
			float y = getHeight() - getPaddingBottom() - mExtraBottom - textHeight * 0.6f;
			for (LineDataSet set : sets) {
				if (TextUtils.isEmpty(set.getLabel())) {
					continue;
				}
				mPaint.setColor(set.getColor(0));
				canvas.drawRect(x, y - textHeight * 0.8f, x + textHeight * 0.8f, y, mPaint);
				x += textHeight;
				canvas.drawText(set.getLabel(), x, y, mTextPaint);
				x += mTextPaint.measureText(set.getLabel()) + dp(12);
			}
		}
	}

	private static float xPos(RectF rect, int index, int count) {
		return count <= 1 ? rect.centerX() : rect.left + rect.width() * index / (count - 1);
	}

	private float yPos(RectF rect, float value, float min, float max) {
		return rect.bottom - rect.height() * (value - min) / (max - min);
	}
}
