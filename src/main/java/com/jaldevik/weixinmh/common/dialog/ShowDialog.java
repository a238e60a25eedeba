/*
 * Wraps an AlertDialog whose content is a layout the caller supplies, and passes the inflated view
 * back through IshowDialog so the caller can wire its own logic. Each showDialogView call builds
 * and shows a new dialog, and dialogClose dismisses the one created last.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <p>Description：
 * 直接在父控件实现接口重写回调方法，独立出业务层与视图层</p>
 */
public class ShowDialog {
	
	private Context context;
	private LayoutInflater layoutInflater;
	private IshowDialog ishowDialog;
	private AlertDialog alertDialog;
	private DialogInterface.OnDismissListener onDismissListener;
	
	/**
	 * 构造方法
	 * @param ishowDialog 实现接口事业控制回调
	 * @param context
	 * @param onDismissListener dialog消失回调
	 */
	public ShowDialog(IshowDialog ishowDialog, Context context, DialogInterface.OnDismissListener onDismissListener){
		this.ishowDialog = ishowDialog;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.onDismissListener = onDismissListener;
	}
	
	/**
	 * 加载资源
	 * @param layoutID
	 */
	public void showDialogView(int layoutID) {
		// Each call makes a new dialog that replaces the stored reference, so dialogClose reaches
		// only the most recent one.
		alertDialog = new AlertDialog.Builder(context).create();
		View view = layoutInflater.inflate(layoutID, null);
		alertDialog.setOnDismissListener(onDismissListener);
		alertDialog.show();
		// The content is set after show() because AlertDialog installs its own layout when it is
		// first shown, and that layout would replace a content view set earlier.
		alertDialog.setContentView(view);
		ishowDialog.callbackDialog(view);
	}
		
	/**
	 * 关闭dialog
	 */
	public void dialogClose(){
		// Does nothing if showDialogView has not run yet or the dialog is no longer showing.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
	
}
