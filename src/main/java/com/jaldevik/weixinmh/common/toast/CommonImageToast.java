/*
 * Shows a short toast whose view is inflated from the given layout, centered and moved 50 pixels
 * down; a null context shows nothing.
 */
package com.jaldevik.weixinmh.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 自定义居中层的Toast
 * 
 */
public class CommonImageToast {
	
	
	/**
	 * Holds only the most recently created toast; each call replaces it with a new one.
	 */
	private static Toast toast;
	
	/**
	 * 显示自定义的布局提示
	 * @param layoutId 要显示的布局资源
	 */
	public static void showImageMessage(Context context,int layoutId){
		if (context != null){
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			/*设置在屏幕中间(0, 50),(默认Gravity: 居中，xOffset为0，yOffset为： -1/4 parent 的height高度)------>
			 *具体xy的偏移量看预期效果图确定......*/ {
				toast.setGravity(Gravity.CENTER, 0, 50);
			}
			View view = View.inflate(context, layoutId, null);
			toast.setView(view);
			toast.show();
		}
	}
	
}
