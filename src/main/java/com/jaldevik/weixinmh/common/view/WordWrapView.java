/*
 * Flows TextView children left to right in rows and starts a new row when the next child would
 * pass the width. onMeasure pads each child, measures it without limits, and sets the height from
 * the row count. onLayout repeats the same walk to place the children, recoloring each one and
 * setting its background. Every child must be a TextView, because onLayout casts each one.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 单词排列自适应
 * */
public class WordWrapView extends ViewGroup {

	private Context mContext;

	private int PADDING_HOR;
	private int PADDING_VERTICAL;
	private int SIDE_MARGIN;
	private int TEXT_MARGIN;

	public WordWrapView(Context context) {
		super(context);
		init(context);
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		PADDING_HOR = (int) dpToPx(10);// 字_水平地位
		PADDING_VERTICAL = (int) dpToPx(10);// 字_垂直位置
		SIDE_MARGIN = (int) dpToPx(10);// 控件と控件_侧面
		TEXT_MARGIN = (int) dpToPx(10);// 控件与控件__之间
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int measureWidth = r - l;
		int xpos = SIDE_MARGIN;
		int ypos = 1;
		for (int index = 0; index < count; index++) {
			TextView child = (TextView) getChildAt(index);
			child.setTextColor(getResources().getColor(R.color.y_black));
			child.setBackgroundResource(R.drawable.bg_button_gray_ring1);
			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();
			// xpos is this child's right edge plus the gap after it. With width 600, margins of 30
			// and children 200 wide, xpos is 260 for the first child and 490 for the second; the
			// third reaches 720, so it wraps to row 2 at x 30..230.
			xpos += childw + TEXT_MARGIN;// 加上控件横向的Parte
			if (xpos > measureWidth) {
				xpos = SIDE_MARGIN + childw;// 加上控件本身的but_Parte
				ypos++; // 换行
			}
			// Row n ends at n*(childh + TEXT_MARGIN), which leaves TEXT_MARGIN above each row;
			// each child uses its own height here.
			int tempheight = (childh + TEXT_MARGIN) * ypos;
			// The first child's xpos still includes the trailing gap, so it is shifted left by
			// TEXT_MARGIN to start at SIDE_MARGIN. Wrapped children already start there, because
			// the wrap drops the gap.
			if (index == 0) {
				child.layout(xpos - childw - TEXT_MARGIN, tempheight - childh,
						xpos - TEXT_MARGIN, tempheight);
			} else {
				child.layout(xpos - childw, tempheight - childh, xpos,
						tempheight);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - SIDE_MARGIN * 2;
		int count = getChildCount();
		// Rows start at SIDE_MARGIN, as in onLayout, so both wrap at the same children.
		int xpos = SIDE_MARGIN;
		int ypos = 1;
		int measureHeight = 0;
		for (int index = 0; index < count; index++) {
			View child = getChildAt(index);
			// Padding is set before measure so that the measured size includes it.
			child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR,
					PADDING_VERTICAL);
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes the size its text needs.
			child.measure(0, 0);
			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();
			xpos += childw + TEXT_MARGIN;
			if (xpos > sizeWidth) {
				xpos = SIDE_MARGIN + childw;
				ypos++;
			}
			// The height is the last child's height plus TEXT_MARGIN, times the row count; with no
			// children it stays 0.
			measureHeight = (childh + TEXT_MARGIN) * ypos;
		}
		setMeasuredDimension(sizeWidth, measureHeight);
	}

	// dp转化成px
	private float dpToPx(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				mContext.getResources().getDisplayMetrics());
	}
}
