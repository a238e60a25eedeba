package com.jaldevik.weixinmh.common.sideslip;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：菜单项列表和这一行的内容View
 */
public class SideslipMenu {

	final List<SideslipItem> items = new ArrayList<SideslipItem>();
	View convertView;

	public void addMenuItem(SideslipItem item) {
		items.add(item);
	}

	/** 这一行的内容View（适配器getView返回的View） */
	public View getConvertView() {
		return convertView;
	}
}
