/*
 * Hosts a three-page ViewPager with the pages all, revenue and expense. The pages are view objects
 * rather than fragments, and all three use the fragment_bankrevenue_all layout. The tab buttons
 * switch pages and restyle the tabs. The revenue and expense tabs also call their page's
 * getNetData; the expense page loads only on its first call.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.fun.operation.OperationalViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益、消费界面
 * @类名：BankRevenueActivity
 */
public class BankRevenueActivity extends CommonBaseWXMHActivity implements View.OnClickListener {

	private BankRevenueView bankRevenueView;
	private BankRevenueAllFragment bankRevenueAllFragment;
	private BankRevenueFragment bankRevenueFragment;
	private BankExpendFragment bankExpendFragment;
	private List<View> listFragment;
	private OperationalViewPagerAdapter operationalViewPagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankRevenueView = new BankRevenueView(this, R.layout.activity_bankrevenue);
		setContentView(bankRevenueView);
		bankRevenueView.setListenr(this);
		listFragment=new ArrayList<View>();
		bankRevenueAllFragment = new BankRevenueAllFragment(this, R.layout.fragment_bankrevenue_all);
		bankRevenueFragment = new BankRevenueFragment(this, R.layout.fragment_bankrevenue_all);
		bankExpendFragment = new BankExpendFragment(this, R.layout.fragment_bankrevenue_all);
		// The order added sets page indexes 0, 1 and 2, which the setCurrentItem calls in onClick
		// depend on.
		listFragment.add(bankRevenueAllFragment);
		listFragment.add(bankRevenueFragment);
		listFragment.add(bankExpendFragment);
		operationalViewPagerAdapter=new OperationalViewPagerAdapter(this, listFragment);
		bankRevenueView.activity_bankrevenue_viewpager.setAdapter(operationalViewPagerAdapter);
		bankRevenueView.activity_bankrevenue_viewpager.setCurrentItem(0);
		// A limit of 3 covers both neighbors of any of the three pages, so every page stays alive
		// and keeps its loaded list while switching.
		bankRevenueView.activity_bankrevenue_viewpager.setOffscreenPageLimit(3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.activit_bankrevenue_all://全部
			// This tab only switches page and restyles the tabs; it requests no data here.
			bankRevenueView.activity_bankrevenue_viewpager.setCurrentItem(0);
			//切换背景
			bankRevenueView.setChageBackgroud(v.getId());
			break; 
		case R.id.activity_bankrevenue_money://收益
			bankRevenueView.activity_bankrevenue_viewpager.setCurrentItem(1);
			bankRevenueFragment.getNetData();//请求网络数据
			//切换背景
			bankRevenueView.setChageBackgroud(v.getId());
			break;
		case R.id.activity_bankrevernue_expend://消费
			// This tab requests data before switching page, while the revenue tab switches first;
			// both happen within the same click.
			bankExpendFragment.getNetData();//请求网络数据
			bankRevenueView.activity_bankrevenue_viewpager.setCurrentItem(2);
			//切换背景
			bankRevenueView.setChageBackgroud(v.getId());
			break;
		default:
			break;
		}
	}
}
