/*
 * Callbacks to open a detail screen from a title, URL and HTML, and remove it.
 */
package com.jaldevik.weixinmh.fun.operation;

/**
 * 界面接口
 * 
 */
public interface IOperationDetail {

	public void addOperation(String title,String urlString,String htmlString);

	public void removeOperation(OperationDetailFrament operationDetail);

}
