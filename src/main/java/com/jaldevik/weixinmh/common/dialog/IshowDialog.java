/*
 * Callback that ShowDialog invokes with its inflated layout once the dialog is showing.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.view.View;

public interface IshowDialog {
	
	void callbackDialog(View view);

}
