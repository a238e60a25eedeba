package com.jaldevik.weixinmh.fun.industry;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;

/**
 * 所在行业
 */

public class IndustryMainActivity extends CommonBaseWXMHActivity {

	private IndustryMainView	industryMainView;
	/**
	 * These public fields hold the ranking-origin flag and the chosen parent and child industry,
	 * with the child's display name.
	 */
	public boolean				isFormRank;				// 是否来自排行榜
	public String				industry;				// 父类
	public String				childIndustry;			// 子类
	public String				childIndustryName;		// 子类名称
	@SuppressWarnings("unused")
	private UserBean userBean;			// 用户实体类
	@SuppressWarnings("unused")
	private FragmentManager		manager;
	@SuppressWarnings("unused")
	private FragmentTransaction transaction;

}
