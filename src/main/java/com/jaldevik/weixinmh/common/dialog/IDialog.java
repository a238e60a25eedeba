/*
 * Callback that receives the view DialogTools inflated, before it becomes the dialog's content.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.view.View;

public interface IDialog {
	
	void resultDialogView(View view);

}
