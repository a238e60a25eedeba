// Stand-in for MPAndroidChart's PieChart: draws one slice per entry in the data set's colours, with
// the values (or their percentages) on the slices and a legend of the x labels (no touch rotation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * 饼图(替身)。
 */
public class PieChart extends Chart<PieData> {

	private boolean mDrawHole = true;
	private boolean mRotationEnabled = true;
	private boolean mUsePercentValues;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
		invalidate();
	}

	/** 这个替身不处理手势旋转，只记下该值 */
	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/** 扇区上显示百分比而不是原值 */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
		invalidate();
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = mData.getDataSets().get(0);
		List<Entry> entries = set.getEntries();
		List<String> xVals = mData.getXVals();
		float total = 0;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		mTextPaint.setTextSize(dp(10));
		float textHeight = mTextPaint.getTextSize();
		// 图例占用的空间
		float legendWidth = 0, legendHeight = 0;
		if (mLegend.isEnabled()) {
			if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
				for (String label : xVals) {
					legendWidth = Math.max(legendWidth, mTextPaint.measureText(label));
				}
				legendWidth += textHeight * 2;
			} else {
				legendHeight = textHeight * 2;
			}
		}
		mViewPortHandler.restrainViewPort(getPaddingLeft() + mExtraLeft, getPaddingTop() + mExtraTop,
				getPaddingRight() + mExtraRight + legendWidth, getPaddingBottom() + mExtraBottom + legendHeight);
		RectF content = mViewPortHandler.getContentRect();
		float radius = Math.max(0, Math.min(content.width(), content.height()) / 2f);
		RectF oval = new RectF(content.centerX() - radius, content.centerY() - radius,
				content.centerX() + radius, content.centerY() + radius);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setPathEffect(null);
		float angle = 270f;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(dp(mData.getValueTextSize()));
		mTextPaint.setColor(mData.getValueTextColor());
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = total == 0 ? 0 : Math.abs(e.getVal()) / total * 360f;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, true, mPaint);
			angle += sweep;
		}
		if (mDrawHole) {
			mPaint.setColor(Color.WHITE);
			// Paints the hole plain white at half the radius. MPAndroidChart's PieChart also draws
			// a semi-transparent ring around the hole by default, and this stub draws none.
			canvas.drawCircle(oval.centerX(), oval.centerY(), radius * 0.5f, mPaint);
		}
		if (mData.isDrawValuesEnabled()) {
			angle = 270f;
			float labelRadius = mDrawHole ? radius * 0.75f : radius * 0.6f;
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float sweep = total == 0 ? 0 : Math.abs(e.getVal()) / total * 360f;
				double middle = Math.toRadians(angle + sweep / 2);
				float value = mUsePercentValues ? (total == 0 ? 0 : e.getVal() / total * 100f) : e.getVal();
				canvas.drawText(formatValue(value, e, 0), oval.centerX() + (float) (labelRadius * Math.cos(middle)),
						oval.centerY() + (float) (labelRadius * Math.sin(middle)), mTextPaint);
				angle += sweep;
			}
		}
		// 图例：每个 x 标签一行(右侧)或一排(下方)
		if (mLegend.isEnabled()) {
			mTextPaint.setTextSize(dp(10));
			mTextPaint.setColor(Color.DKGRAY);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
			float x = right ? content.right + textHeight : content.left;
			float y = right ? content.centerY() - xVals.size() * textHeight * 1.5f / 2 + textHeight
					: getHeight() - getPaddingBottom() - mExtraBottom - textHeight * 0.6f;
			for (int i = 0; i < xVals.size(); i++) {
				mPaint.setColor(set.getColor(i));
				canvas.drawRect(x, y - textHeight * 0.8f, x + textHeight * 0.8f, y, mPaint);
				canvas.drawText(xVals.get(i), x + textHeight, y, mTextPaint);
				if (right) {
					y += textHeight * 1.5f;
				} else {
					x += textHeight + mTextPaint.measureText(xVals.get(i)) + dp(12);
				}
			}
		}
	}
}
