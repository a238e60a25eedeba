package com.jaldevik.weixinmh.fun.imagematerial;

import java.util.Map;

public interface IMaterialEditResultData {
	/**
	 * 返回图片数据
	 * @param data 图片数据
	 */
	  void ImageData(Map<String,String> data);
}
