package com.jaldevik.weixinmh.common.viewtool.gridview;

/**
 * DragGridView的适配器接口
 */
public interface DragGridBaseAdapter {

	/** 把from位置的项移到to位置 */
	void reorderItems(int from, int to);

	/** 隐藏（拖动中的）位置，-1表示不隐藏 */
	void setHideItem(int hidePosition);

	/** 拖动结束且顺序变过时调用 */
	void setChageItem();

	/** 开始拖动时调用 */
	void setChageAddStatus();

	/** 拖动结束时调用 */
	void setChageAddEnd();
}
