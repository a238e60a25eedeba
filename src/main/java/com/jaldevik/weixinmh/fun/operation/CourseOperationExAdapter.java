/*
 * Adapts catalog groups and their child rows, all string maps, to an expandable list, reusing row
 * views through holders stored as tags keyed by layout id. An item whose isNew is "1" shows a dot
 * unless DBRunDao already holds a matching record. A group is matched by id bookID + "bookID" and
 * a child by name. Expanding a new group inserts that group record and notifies the application's
 * refresh tab, so the group dot stays hidden afterwards. The fields viewGropView, viewChildView,
 * map and mapChild are overwritten on each view call and refer only to the row being built.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.common.logic.adapter.BaseExpandableListAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.time.TimeTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CourseOperationExAdapter extends BaseExpandableListAdapter {

	private ViewGroupView viewGropView;

	private ViewChildView viewChildView;

	private Map<String, String> map, mapChild;

	/**
	 * Holds the records that mark new items as already seen; both the dot checks and the insert on
	 * expansion go through it.
	 */
	private DBRunDao dbRunDao = new DBRunDao();

	public CourseOperationExAdapter(Context context,
			List<Map<String, String>> listGroup,
			List<List<Map<String, String>>> listChild) {
		super(context, listGroup, listChild);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// listGroup comes from the base class; getChild indexes listChild with the same group
		// position, so the two lists must stay aligned.
		return listGroup.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View groupConvertView, ViewGroup parent) {
		if (groupConvertView == null) {
			groupConvertView = layoutInflater.inflate(
					R.layout.operation_course_list, null);
			viewGropView = new ViewGroupView(groupConvertView);
		} else {

			// The holder is taken from the tag that the ViewGroupView constructor stored under the
			// group layout id, so convert views must come from this method.
			viewGropView = (ViewGroupView) groupConvertView
					.getTag(R.layout.operation_course_list);
		}

		map = (Map<String, String>) getGroup(groupPosition);

		if (map != null && !map.isEmpty()) {

			viewGropView.operation_course_lit_title.setText(map.get("name"));
			// 内容
			viewGropView.operation_course_list_content.setText(map.get("title"));

			ImageLoaderTools.getImageRound(map.get("image"),
					viewGropView.opeation_course_list_iamge);
			// Group dot: for example, bookID "42" is looked up as id "42bookID", and the dot shows
			// only when no such record exists.
			if ("1".equals(map.get("isNew"))) {

				List<Map<String, String>> lista = dbRunDao
						.getlist("id", map.get("bookID") + "bookID");
				if (lista == null || lista.isEmpty()) {
					viewGropView.opeation_course_list_isnew
							.setVisibility(View.VISIBLE);
				} else {
					viewGropView.opeation_course_list_isnew
							.setVisibility(View.GONE);
				}

			} else {
				viewGropView.opeation_course_list_isnew
						.setVisibility(View.GONE);
			}
			// While a new group is expanded, a seen record is written with id bookID + "bookID",
			// name bookID, placeholder "type" columns and ischeck "false". The refresh tab, if
			// set, then gets false and the group title.
			if (isExpanded) {

				if ("1".equals(map.get("isNew"))) {

					// 记录状态
					Map<String, String> mapISCHECK = new LinkedHashMap<String, String>();
					mapISCHECK.put("id", map.get("bookID") + "bookID");
					mapISCHECK.put("name", map.get("bookID"));
					mapISCHECK.put("photo", "type");

					// 当前是类型
					mapISCHECK.put("type", "type");
					mapISCHECK.put("contentURL", "type");
					mapISCHECK.put("ischeck", "false");
					mapISCHECK.put("created_dt", "type");
					List<Map<String, String>> listp = new ArrayList<Map<String, String>>();
					listp.add(mapISCHECK);
					if (listp != null && !listp.isEmpty()) {

						dbRunDao.insert(listp);

						if (BaseApplication.getInstanse().getiRefreshTab() != null) {
							BaseApplication
									.getInstanse()
									.getiRefreshTab()
									.iRefreshOperationl(false,
											map.get("title"));
						}
					}

				}

				// The dot is always hidden while a group is expanded, and the arrow switches to
				// the pressed drawable; collapsed groups get the normal arrow.
				viewGropView.opeation_course_list_isnew
						.setVisibility(View.GONE);
				viewGropView.opeation_course_list_arrow
						.setBackgroundResource(R.drawable.icon_operation_course_arrow_press);
			} else {
				viewGropView.opeation_course_list_arrow
						.setBackgroundResource(R.drawable.icon_operation_course_arrow_nomal);
			}
		}

		return groupConvertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View childConvertView, ViewGroup parent) {
		if (childConvertView == null) {
			childConvertView = layoutInflater.inflate(
					R.layout.operation_course_list_item, null);
			viewChildView = new ViewChildView(childConvertView);
		} else {

			viewChildView = (ViewChildView) childConvertView
					.getTag(R.layout.operation_course_list_item);
		}
		mapChild = (Map<String, String>) getChild(groupPosition, childPosition);
		if (mapChild != null && !mapChild.isEmpty()) {

			viewChildView.list_item_title.setText(mapChild.get("name"));

			// The like suffix is appended to the praise count.
			viewChildView.list_item_parise.setText(mapChild.get("praiseNum")
					+ "赞");

			// 时间
			String str = mapChild.get("addtime");
			// addtime is formatted by TimeTools.getYMHDataStr before display.
			viewChildView.list_item_time.setText(TimeTools.getYMHDataStr(str));

			ImageLoaderTools.getImageRound(mapChild.get("photo"),
					viewChildView.list_item_iamge);

			// Child dot: shown when isNew is "1" and DBRunDao has no record whose name equals the
			// child's name.
			if ("1".equals(mapChild.get("isNew"))) {

				List<Map<String, String>> lista = dbRunDao.getlist("name",
						mapChild.get("name"));
				if (lista == null || lista.isEmpty()) {
					viewChildView.list_item_dot.setVisibility(View.VISIBLE);
				} else {
					viewChildView.list_item_dot.setVisibility(View.GONE);
				}

			} else {
				viewChildView.list_item_dot.setVisibility(View.GONE);
			}

			// 根据坐标得到视图
			if (listChild.get(groupPosition).size() - 1 == childPosition) {
				viewChildView.list_item_line1.setVisibility(View.INVISIBLE);
			} else {
				viewChildView.list_item_line1.setVisibility(View.VISIBLE);
			}
			// The row map is also set as the view's plain tag, next to the holder kept under the
			// layout-id key, so click handlers given this view can reach its data.
			childConvertView.setTag(mapChild);
		}
		return childConvertView;
	}

	/**
	 * 图片 标题 时间 点赞数
	 * 
	 */

	class ViewChildView {
		ImageView list_item_iamge, list_item_dot;
		TextView list_item_time, list_item_title, list_item_parise,
				list_item_line1;

		/**
		 * Finds the child row's views once and registers itself under the item layout id, so
		 * getChildView can reuse it.
		 */
		public ViewChildView(View view) {
			list_item_iamge = (ImageView) view
					.findViewById(R.id.list_item_iamge);
			list_item_time = (TextView) view.findViewById(R.id.list_item_time);
			list_item_title = (TextView) view
					.findViewById(R.id.list_item_title);
			list_item_parise = (TextView) view
					.findViewById(R.id.list_item_parise);
			list_item_line1 = (TextView) view
					.findViewById(R.id.list_item_line_text);
			list_item_dot = (ImageView) view.findViewById(R.id.list_item_dot);
			view.setTag(R.layout.operation_course_list_item, this);

		}

	}

	/**
	 * 图片，标题，内容
	 * 
	 */
	class ViewGroupView {

		ImageView opeation_course_list_iamge;
		TextView operation_course_lit_title, operation_course_list_content;
		ImageView opeation_course_list_arrow, opeation_course_list_isnew;

		/**
		 * Finds the group row's views once and registers itself under the group layout id, so
		 * getGroupView can reuse it.
		 */
		public ViewGroupView(View view) {
			opeation_course_list_iamge = (ImageView) view
					.findViewById(R.id.opeation_course_list_iamge);
			operation_course_lit_title = (TextView) view
					.findViewById(R.id.operation_course_lit_title);
			operation_course_list_content = (TextView) view
					.findViewById(R.id.operation_course_list_content);

			opeation_course_list_arrow = (ImageView) view
					.findViewById(R.id.opeation_course_list_arrow);
			opeation_course_list_isnew = (ImageView) view
					.findViewById(R.id.opeation_course_list_isnew);
			view.setTag(R.layout.operation_course_list, this);
		}
	}
}
