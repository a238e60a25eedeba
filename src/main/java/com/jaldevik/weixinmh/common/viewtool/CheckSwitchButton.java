/*
 * CheckBox that keeps the CheckBox click-to-toggle state but paints itself with SwitchView's
 * shared helpers, 52 by 32 dp by default. The stock button drawable and background are removed so
 * only the switch shape shows.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关样式的CheckBox：点击切换，外观同SwitchView
 */
public class CheckSwitchButton extends CheckBox {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CheckSwitchButton(Context context) {
		this(context, null);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(SwitchView.sizeFor(this, 52, widthMeasureSpec),
				SwitchView.sizeFor(this, 32, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dragging is passed as false, so the thumb always rests at the end given by isChecked.
		SwitchView.drawIn(this, canvas, paint, rect, false, 0, isChecked());
	}
}
