/*
 * Wraps one list row view and finds each child widget only on its first request, keeping it so
 * later calls skip findViewById. A holder built once per row can be reused each time the row is
 * bound again.
 */
package com.jaldevik.weixinmh.common.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 
 * 精选运营列表上的组件类
 *
 */
public class OperationalViewCache {

	/**
	 * Root row view that every lookup searches; if a child id is absent the getter returns null
	 * and tries again on the next call.
	 */
	private View v;
	
	public OperationalViewCache(View v){
		this.v = v;
	}

	/**
	 * 标题
	 */
	private TextView articleTitle;
	/**
	 * 配图
	 */
	private ImageView articleImg;
	/**
	 * 行业
	 */
	private TextView industry;
	/**
	 * 是否是新项
	 */
	private ImageView isNew;
	/**
	 * 点赞数
	 */
	private TextView tv_praiseNum;

	public TextView getPraiseNum(){
		if (tv_praiseNum == null)
			tv_praiseNum = (TextView) v.findViewById(R.id.tv_praiseNum);
		return tv_praiseNum;
	}
	
	public ImageView getArticleImg(){
		if(articleImg == null)
			articleImg = (ImageView) v.findViewById(R.id.iv_article_img);
		return articleImg;
	}
	
	public TextView getArticleTitle(){
		if(articleTitle == null)
			articleTitle = (TextView) v.findViewById(R.id.tv_title);
		return articleTitle;
	}
	
	public TextView getIndustry(){
		if(industry == null)
			industry = (TextView) v.findViewById(R.id.tv_industry);
		return industry;
	}
	
	public ImageView getIsNew(){
		if(isNew == null)
			isNew = (ImageView) v.findViewById(R.id.tv_isnew);
		return isNew;
	}
}
