/*
 * Presents a radio group of day options in a centered dialog sized to 80% of the display width,
 * and reports the chosen number of days to a listener. The constructor's ID is a day count that
 * getID maps to the radio button to preselect. onCheckedChanged maps the checked button back to a
 * day count. The listener can only be set after construction, so the preselection made in init
 * never reaches it.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldevik.weixinmh.R;

@SuppressLint("InflateParams")
public class TimeSelectDialog extends Dialog implements
		RadioGroup.OnCheckedChangeListener {

	private Context context;
	/**
	 * The day count to preselect: 1, 3, 10 or 30. Any other value leaves no button checked.
	 */
	private int ID;
	private RadioGroup group;

	private onCheckedChangedListener changedListener;

	public TimeSelectDialog(Context context, int ID) {
		super(context, R.style.register_dialog);
		this.context = context;
		this.ID = ID;
		init();
	}

	private void init() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.time_select_dialog, null);
		setContentView(view);
		group = (RadioGroup) view.findViewById(R.id.time_sclcet_rg);
		group.setOnCheckedChangeListener(this);

		Window dialogWindow = getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		dialogWindow.setAttributes(lp);

		// getID returns 0 for unknown values, and 0 skips the preselection.
		int id = this.getID(this.ID);
		if (id != 0) {
			RadioButton radioButton = (RadioButton) view.findViewById(id);
			radioButton.setChecked(true);
		}
	}

	public void setOnCheckedChangedListener(onCheckedChangedListener l) {
		changedListener = l;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		long days;
		// Buttons 3 and 4 map to 30 and 10 days, the same pairing getID uses in reverse. Any other
		// id, such as -1 when the group is cleared, reports -1.
		switch (checkedId) {
		case R.id.time_selector_itmebutton_1:
			days = 1;
			break;
		case R.id.time_selector_itmebutton_2:
			days = 3;
			break;
		case R.id.time_selector_itmebutton_3:
			days = 30;
			break;
		case R.id.time_selector_itmebutton_4:
			days = 10;
			break;

		default:
			days = -1;
			break;
		}
		// With no listener set the change is dropped; the setChecked call in init always arrives
		// here before any listener can be set.
		if (changedListener != null) {
			changedListener.checkedChanged(days);
		}
	}

	/**
	 * This is the inverse of onCheckedChanged: 30 gives button 3 and 10 gives button 4, so a day
	 * count picked earlier can be passed back in to reopen the dialog with that choice checked.
	 */
	private int getID(int ID) {
		int id;
		switch (ID) {
		case 1:
			id = R.id.time_selector_itmebutton_1;
			break;
		case 3:
			id = R.id.time_selector_itmebutton_2;
			break;
		case 10:
			id = R.id.time_selector_itmebutton_4;
			break;
		case 30:
			id = R.id.time_selector_itmebutton_3;
			break;
		default:
			id = 0;
			break;
		}
		return id;
	}

	public interface onCheckedChangedListener {
		void checkedChanged(long days);
	}
}
