package com.jaldevik.weixinmh.fun.zoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选图的共享列表：选图界面与相册界面之间传递所选的图片
 */
public class Bimp {
	/** 已选的图片（含添加按钮那一项） */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** 相册选出、等待编辑界面取走的图片：seq "addimage"，imageurl 为文件路径 */
	public static List<Map<String, String>> listBitmap = new ArrayList<Map<String, String>>();
}
