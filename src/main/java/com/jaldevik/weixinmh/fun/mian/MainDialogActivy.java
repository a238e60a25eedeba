/*
 * Shows a full-screen home-page dialog unless the "dialog" preference equals "isdialog". The
 * dialog is kept in a static field so that close can dismiss it later. The caller's listener fires
 * when the dialog_main layout is tapped.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;

/**
 * 首页弹出框
 */
public class MainDialogActivy {
	private static Dialog dia;
	/*
	 * 首页弹窗
	 * */
	public static void showDialog(final Context context,
			final View.OnClickListener onClickListener){
		// equals is called on the returned value, so getValues must not return null here.
		if (!SharedPreferenceManager.getValues(context, "dialog").equals("isdialog")) {
			dia = new Dialog(context,
					R.style.edit_AlertDialog_style);
			View viewDia =LayoutInflater.from(context).inflate(R.layout.dialog_mian, null);
			LinearLayout ll = (LinearLayout) viewDia.findViewById(R.id.dialog_main);
			ll.setOnClickListener(onClickListener);
			dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dia.setContentView(viewDia);
			// Outside taps do not close the dialog; the click listener or close is meant to end
			// it.
			dia.setCanceledOnTouchOutside(false);
			dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			dia.show();
			WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
			lp.x = 35;
			lp.y = -360;
			// The offsets x=35 and y=-360 are written after show and applied through
			// onWindowAttributesChanged.
			dia.onWindowAttributesChanged(lp);	
		}

	}
	public static void close() {
		// Does nothing when no dialog was made or it is already hidden.
		if(dia != null && dia.isShowing()){
			dia.dismiss();
		}
	}

}
