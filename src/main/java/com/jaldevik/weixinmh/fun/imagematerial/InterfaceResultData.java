package com.jaldevik.weixinmh.fun.imagematerial;

/**<br>
 * 类描述:接口结果数据返回
 *
 * <br>
 * 功能详细描述:
 * 
 */
public interface InterfaceResultData {
	/**
	 * 
	 * <br>功能简述: 解析到的json数据 
	 * 详细描述:
	 * @param json
	 */
	void reslutData(String json);
}
