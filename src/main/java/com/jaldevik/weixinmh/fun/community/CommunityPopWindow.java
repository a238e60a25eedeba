/*
 * Shows a drop-down popup with reply and like buttons anchored under a given view. The popup is
 * built on the first showPopWindow and reused after that. Both buttons get the listener stored by
 * setOl at that time.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaldevik.weixinmh.R;

@SuppressLint("InflateParams")
public class CommunityPopWindow {
	private Context context;
	private PopupWindow popupWindow;
	private View viewreply;
	private View.OnClickListener ol;
	
	public CommunityPopWindow(Context context) {
		this.context = context;
	}
	/**
	 * 显示回复发表的框框
	 */
	public void showPopWindow(View view) {
		// The content view is inflated and the listener attached only on this first show. setOl
		// must therefore be called before the first showPopWindow, or the buttons keep a null
		// listener.
		if (popupWindow == null) {
			viewreply = LayoutInflater.from(context).inflate(R.layout.pop_community_detail_item_reply,null);
			viewreply.findViewById(R.id.pop_communit_reply).setOnClickListener(ol);
			viewreply.findViewById(R.id.pop_communit_replygood).setOnClickListener(ol);
			popupWindow = new PopupWindow(context);
			popupWindow.setOutsideTouchable(true);
			// The popup gets a background drawable and focus, so touches outside it dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setFocusable(true);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 宽度
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 高度
			popupWindow.setContentView(viewreply);
		}
		// Each call shows the popup offset 100px right and 150px up from the anchor's bottom-left.
		popupWindow.showAsDropDown(view, 100, -150);
	}
	/**
	 * 设置监听
	 * @param ol
	 */
	public void setOl(View.OnClickListener ol) {
		this.ol = ol;
	}
	/**
	 * 关闭Windows
	 */
	public void closePopupWindow(){
		// Safe to call before the first show or when the popup is already hidden; then it does
		// nothing.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
}
