/*
 * Binds operation articles from a list of string maps into list rows. Row views are reused through
 * an OperationalViewCache kept under R.id.tag_one. Each row also gets its data map as the plain
 * tag, which OperationItem reads on a tap. DBRunDao lookups by name decide whether a title shows
 * as read and whether the new marker appears.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.OperationalViewCache;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OperationalAdapte extends LogicBaseAdapter {
	/**
	 * Chooses which of the application's two image option sets is used for thumbnails.
	 */
	private boolean isRcet;
	private DBRunDao dbRunDao = new DBRunDao();
	/**
	 * Name of the one item that may show the new marker; while null, no row shows it.
	 */
	private String isNew;

	public OperationalAdapte(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OperationalViewCache operationalViewCache;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.operational_list_item, null);
			operationalViewCache = new OperationalViewCache(convertView);
			convertView.setTag(R.id.tag_one, operationalViewCache);
		} else {
			operationalViewCache = (OperationalViewCache) convertView
					.getTag(R.id.tag_one);
		}
		// Reset first, because a recycled view may still show the marker from an earlier row.
		operationalViewCache.getIsNew().setVisibility(View.GONE);
		map = list.get(position);
		if (map != null && !map.isEmpty()) {
			ImageView articleImg = operationalViewCache.getArticleImg();
			String photoStr = map.get("photo");
			if (photoStr != null && photoStr.length() > 0) {
				ImageLoader.getInstance().displayImage(
						map.get("photo"), articleImg,
						isRcet == true ? BaseApplication.getInstanse()
								.getBusinessSimpleBitmap() : BaseApplication
								.getInstanse().getOptions());
			}
			List<Map<String, String>> maps = dbRunDao.getlist("name",
					map.get("name"));
			// A stored record means the item was opened, so the title takes c_gray_black;
			// otherwise it takes c_bg_black.
			if (maps != null && !maps.isEmpty()) {
				operationalViewCache.getArticleTitle().setTextColor(
						context.getResources().getColor(R.color.c_gray_black));
			} else {
				operationalViewCache.getArticleTitle().setTextColor(
						context.getResources().getColor(R.color.c_bg_black));
			}
			convertView.setTag(map);
			operationalViewCache.getArticleTitle().setText(
					map.get("name"));
			// The marker shows only when this row's name equals isNew and no read record exists
			// for it yet. Opening the item through OperationItem therefore hides the marker on the
			// next redraw.
			if (isNew != null && isNew != null
					&& map.get("name").equals(isNew)) {
				List<Map<String, String>> maps2 = dbRunDao.getlist("name",
						isNew);
				if (maps2 != null && !maps2.isEmpty()) {
					operationalViewCache.getIsNew().setVisibility(View.GONE);
				} else {
					operationalViewCache.getIsNew().setVisibility(View.VISIBLE);
				}
			}
			operationalViewCache.getIndustry().setText(
				TimeUtil.getSecondToDate("" + map.get("addtime")));
			operationalViewCache.getPraiseNum().setText(
					map.get("praiseNum")
							+ context.getString(R.string.amazing));
		}
		return convertView;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public boolean isRcet() {
		return isRcet;
	}

	public void setRcet(boolean isRcet) {
		this.isRcet = isRcet;
	}
}
