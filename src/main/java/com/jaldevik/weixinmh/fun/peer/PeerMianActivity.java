/*
 * Hosts three pages in a ViewPager and keeps them in step with a three-button RadioGroup: checking
 * a button moves the pager, and selecting a page checks the matching button. The pages are a
 * PeerFragment and two PeerWebFargment instances, each given its address through the "url"
 * argument. A fourth button, rb4, is not a tab; clicking it opens ArticleBaseWebActivity. The
 * fragments list is shared with the inner Adapter, and loginStatusChange rebuilds both of them.
 * Any page other than the first forces the RadioGroup visible, and setActionbar lets other code
 * change its visibility.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.util.ArrayList;
import java.util.List;

public class PeerMianActivity extends CommonFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private FragmentManager fragmentManager;
	private Adapter adapter;
	private ViewPager pager;
	private PeerFragment peerFragment;
	private PeerWebFargment peerWebFargment1;
	private PeerWebFargment peerWebFargment2;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Backing list for Adapter in fixed order: index 0 is peerFragment, 1 is peerWebFargment1 and
	 * 2 is peerWebFargment2.
	 */
	private List<Fragment> fragments;
	/**
	 * Tabs for pager positions 0 to 2 in the same order; rb4 is left out because it launches an
	 * activity instead of selecting a page.
	 */
	RadioButton[] radioButtons;
	RadioGroup radioGroup;
	public OnFragmentVisibility fragmentVisibility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_peer_mian);
		initView();
	}

	public void initView() {
		// Array index equals pager position, which onPageSelected relies on to check the right
		// button.
		radioButtons = new RadioButton[] { (RadioButton) findViewById(R.id.rb1), (RadioButton) findViewById(R.id.rb2), (RadioButton) findViewById(R.id.rb3) };
		// Passing this as a click listener relies on the superclass implementing
		// View.OnClickListener; the click is handled in onClick below.
		findViewById(R.id.rb4).setOnClickListener(this);
		// Checked before the group listener is attached below, so this does not call
		// onCheckedChanged.
		radioButtons[0].setChecked(true);
		radioGroup = (RadioGroup) findViewById(R.id.rg_peer_actionbar);
		radioGroup.setOnCheckedChangeListener(this);
		fragmentManager = getSupportFragmentManager();
		pager = (ViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<>();
		// Each builder assigns the field that is added to the list next, so they must run before
		// the adds.
		peerFragment();
		peerWebFargment1();
		peerWebFargment2();
		fragments.add(peerFragment);
		fragments.add(peerWebFargment1);
		fragments.add(peerWebFargment2);
		adapter =  new Adapter(fragmentManager);
		pager.setAdapter(adapter);
		// With three pages, any limit of 2 or more keeps every page attached, so swiping away
		// never destroys a web page and its loaded content.
		pager.setOffscreenPageLimit(3);
		pager.addOnPageChangeListener(this);
		if (fragmentVisibility != null) {  
			if (pager.getCurrentItem()!= 0) {
				radioGroup.setVisibility(View.VISIBLE);
			} else {
				fragmentVisibility.onFragmentVisibility();
			}
		}

		TextView tittle = (TextView) findViewById(R.id.tv_title_content);
		tittle.setText("看同行");
		View back = findViewById(R.id.tv_back);
		back.setVisibility(View.VISIBLE);
		View finish = findViewById(R.id.ll_back);
		// The back area closes this activity.
		finish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only rb4 is handled; any other id falls to default and is ignored.
		switch (v.getId()){
		case R.id.rb4:
			Intent intent=new Intent(this,ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.HOT_ARTICLE);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void peerFragment() {
		peerFragment = new PeerFragment();
	}

	/**
	 * PeerWebFargment reads this "url" argument when it builds its view.
	 */
	private void peerWebFargment1() {
		peerWebFargment1 = new PeerWebFargment();
		Bundle bundle = new Bundle();
		String url = SettingURL.PEER_HOT_ARTICLE;
		bundle.putString("url", url);
		peerWebFargment1.setArguments(bundle);
	}

	private void peerWebFargment2() {
		peerWebFargment2 = new PeerWebFargment();
		Bundle bundle = new Bundle();
		String url = SettingURL.RANK;
		bundle.putString("url", url);
		peerWebFargment2.setArguments(bundle);
	}

	/**
	 * Serves pages straight from the fragments list. FragmentPagerAdapter keeps the fragments it
	 * has created in the manager, so changing the list alone does not replace pages;
	 * loginStatusChange therefore removes them first.
	 */
	private class Adapter extends FragmentPagerAdapter {

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) { 
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	
	/**
	 * The null check allows a call before initView has looked up the group; visibility is a View
	 * constant such as View.GONE.
	 */
	public void setActionbar(int visibility){
		if(radioGroup==null){
			radioGroup = (RadioGroup) findViewById(R.id.rg_peer_actionbar);
		}
		radioGroup.setVisibility(visibility);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i("getView", "onCheckedChanged");
		// Only pages 1 and 2 force the group visible; choosing page 0 leaves whatever visibility
		// setActionbar last set.
		switch (checkedId) {
		case R.id.rb1:
			pager.setCurrentItem(0);
			break;
		case R.id.rb2:
			pager.setCurrentItem(1);
			radioGroup.setVisibility(View.VISIBLE);
			break;
		case R.id.rb3:
			pager.setCurrentItem(2);
			radioGroup.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button calls onCheckedChanged, which sets the page that is already current,
		// so the two listeners do not loop.
		if (position<radioButtons.length) {
			radioButtons[position].setChecked(true);
		}
		if (position!=0) {
			radioGroup.setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnFragmentVisibility {
		void onFragmentVisibility();
	}

	/**
	 * 登录状态变化后，重建各分页
	 */
	@Override
	public void loginStatusChange() {
		super.loginStatusChange();
		// The adapter is detached first so the pager stops showing the old fragments before they
		// are removed.
		pager.setAdapter(null);
		fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			fragmentTransaction.remove(fragment);
		}
		// commitAllowingStateLoss lets this run even after state is saved;
		// executePendingTransactions applies the removal at once, so the new adapter finds no old
		// fragments to reuse.
		fragmentTransaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		fragments.clear();
		fragments = new ArrayList<Fragment>();
		peerFragment();
		peerWebFargment1();
		peerWebFargment2();
		fragments.add(peerFragment);
		fragments.add(peerWebFargment1);
		fragments.add(peerWebFargment2);
		adapter =  new Adapter(fragmentManager);
		pager.setAdapter(adapter);
	}
}
