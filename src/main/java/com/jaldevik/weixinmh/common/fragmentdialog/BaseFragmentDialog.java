/*
 * Shows a dialog whose content is a layout chosen by resource ID. The inflated view goes to an
 * IBaseFragmentDialog callback before it becomes the content of a Dialog styled register_dialog.
 * Only layoutId survives recreation through the saved state; the callback does not.
 */
package com.jaldevik.weixinmh.common.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldevik.weixinmh.R;

@SuppressLint("NewApi")
public class BaseFragmentDialog extends DialogFragment {

	private IBaseFragmentDialog iBaseFragmentDialog;
	private int layoutId;

	/**
	 * 设置对话框的生命周期回调对象，
	 * 
	 * @param layoutId
	 *            资源文件
	 * @param iBaseFragmentDialog
	 *            返回对于对象
	 */
	public BaseFragmentDialog(int layoutId, IBaseFragmentDialog iBaseFragmentDialog) {
		this.layoutId = layoutId;
		this.iBaseFragmentDialog = iBaseFragmentDialog;
	};

	/**
	 * Needed when the framework recreates the fragment; layoutId then comes only from the saved
	 * state.
	 */
	public BaseFragmentDialog() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("layoutId", layoutId);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			layoutId = savedInstanceState.getInt("layoutId", layoutId);
		}
		View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		// Runs before setContentView, so the callback can fill the view first.
		if (iBaseFragmentDialog != null) {
			iBaseFragmentDialog.resultDialogFragmentView(view);
		}
		Dialog dialog = new Dialog(getActivity(), R.style.register_dialog);
		dialog.setContentView(view);
		return dialog;
	}

}
