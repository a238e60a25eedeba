/*
 * Abstract base for an ExpandableListAdapter over a list of group rows and a parallel list of
 * child-row lists, where each row is a string map. The constructor stores both lists and builds a
 * LayoutInflater, and subclasses supply the views and item lookups. Group and child ids are plain
 * positions. The setters replace the lists without any refresh call, so redrawing is left to the
 * caller.
 */
package com.jaldevik.weixinmh.common.logic.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;

import java.util.List;
import java.util.Map;

public abstract class BaseExpandableListAdapter implements ExpandableListAdapter {

	public Context context;
	/**
	 * This class only keeps this listener through getOl and setOl and attaches it to no view.
	 */
	public View.OnClickListener ol;
	public LayoutInflater layoutInflater;
	public List<Map<String, String>> listGroup;
	/**
	 * Indexed by group position: entry i holds the children of group i, and an entry may be null.
	 */
	public List<List<Map<String, String>>> listChild;
	// 分组与子项的布局资源id
	public final int viewKey = 2130968585;
	public final int viewChileKey = 2130968583;

	public BaseExpandableListAdapter(Context context,List<Map<String, String>> listGroup,List<List<Map<String, String>>> listChild) {
		this.context = context;
		this.listGroup = listGroup;
		this.listChild = listChild;
		// Built once here from the stored context.
		layoutInflater = LayoutInflater.from(this.context);

	}
	
	/**
	 * A null entry counts as zero children. The group index must still be inside listChild, or get
	 * throws IndexOutOfBoundsException.
	 */
	public int getChildrenCount(int groupPosition) {
		return listChild.get(groupPosition) != null ? listChild.get(groupPosition).size() : 0;
	}

	/**
	 * A null group list counts as zero groups, so a list of three maps gives 3.
	 */
	public int getGroupCount() {
		return listGroup!= null ? listGroup.size():0;
	}

	public View.OnClickListener getOl() {
		return ol;
	}

	public void setOl(View.OnClickListener ol) {
		this.ol = ol;
	}


	public List<Map<String, String>> getListGroup() {
		return listGroup;
	}

	public void setListGroup(List<Map<String, String>> listGroup) {
		this.listGroup = listGroup;
	}

	public List<List<Map<String, String>>> getListChild() {
		return listChild;
	}

	public void setListChild(List<List<Map<String, String>>> listChild) {
		this.listChild = listChild;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Child ids repeat across groups: child 0 of every group has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position is the id, so group 2 has id 2.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		
	}

}
