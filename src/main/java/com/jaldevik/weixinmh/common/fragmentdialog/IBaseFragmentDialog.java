/*
 * Hands a dialog's inflated view to outside code so it can fill in the layout.
 */
package com.jaldevik.weixinmh.common.fragmentdialog;

import android.view.View;

public interface IBaseFragmentDialog {

	/**
	 * 获得对话框View对象，为了从外部到内部实现资源文件的处理
	 * @param view
	 */
	public void resultDialogFragmentView(View view);
}
