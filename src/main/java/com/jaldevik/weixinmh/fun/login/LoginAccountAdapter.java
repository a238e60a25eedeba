/*
 * Builds the rows of an account list: each row shows an email and a close icon, and its views are
 * kept in a ViewHolder on the recycled view.
 */
package com.jaldevik.weixinmh.fun.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

public class LoginAccountAdapter extends LogicBaseAdapter {

	public LoginAccountAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.login_account_select_popupwindow_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_login_account_select_popupwindow_name);
			holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_login_account_select_popupwindow_close);
			// 以资源id为键保存ViewHolder，普通tag留给数据
			convertView.setTag(2130968585, holder);
		} else {
			// The holder is read back with the same integer key it was stored under.
			holder = (ViewHolder) convertView.getTag(2130968585);
		}
		// Both the row and its close icon get the row's map as their tag, so the shared listener
		// ol can tell which account was tapped; if the map is null or empty, a recycled row keeps
		// its previous text and tags.
		map = list.get(position);
		if (map != null && !map.isEmpty()) {
			holder.tv_name.setText(map.get("email"));
			convertView.setTag(map);
			holder.iv_close.setTag(map);
		}
		// Set outside the map check, so every row's icon, new or recycled, points to the same
		// listener.
		holder.iv_close.setOnClickListener(ol);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_close;
	}

}
