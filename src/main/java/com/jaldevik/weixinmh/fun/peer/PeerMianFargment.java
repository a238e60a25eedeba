/*
 * Provides the same three-page pager and tab bar as PeerMianActivity, but as a fragment embedded
 * in a host. The pages are owned by the child fragment manager. The first-page visibility check is
 * deferred to lazyLoad, and isCreateView gates every step that touches views. loginStatusChange
 * clears every fragment the child manager holds, skipping null entries, then builds new pages and
 * a new adapter.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.util.ArrayList;
import java.util.List;

public class PeerMianFargment extends BaseWMHFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private FragmentManager fragmentManager;
	private Adapter adapter;
	private ViewPager pager;
	private PeerFragment peerFragment;
	private PeerWebFargment peerWebFargment1;
	private PeerWebFargment peerWebFargment2;
	private FragmentTransaction fragmentTransaction;
	private List<Fragment> fragments;
	RadioButton[] radioButtons;
	RadioGroup radioGroup;
	/**
	 * Set by the host; lazyLoad calls it when the first page is current.
	 */
	public OnFragmentVisibility fragmentVisibility;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_peer_mian, container, false);
		// Set before initView so lazyLoad and setActionbar know the views now exist.
		isCreateView = true;
		initView();
		return rootView;
	}

	private void initView() {
		// Array index equals pager position, as onPageSelected expects.
		radioButtons = new RadioButton[] { (RadioButton) findViewById(R.id.rb1), (RadioButton) findViewById(R.id.rb2), (RadioButton) findViewById(R.id.rb3) };
		// rb4 only launches an activity; it never changes the pager.
		findViewById(R.id.rb4).setOnClickListener(this);
		// Checked before the listener is attached, so no onCheckedChanged call results.
		radioButtons[0].setChecked(true);
		radioGroup = (RadioGroup) findViewById(R.id.rg_peer_actionbar);
		radioGroup.setOnCheckedChangeListener(this);

		// Child manager, so the pages belong to this fragment rather than to the host activity.
		fragmentManager = getChildFragmentManager();
		pager = (ViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		peerFragment();
		peerWebFargment1();
		peerWebFargment2();
		fragments.add(peerFragment);
		fragments.add(peerWebFargment1);
		fragments.add(peerWebFargment2);
		adapter =  new Adapter(fragmentManager);
		pager.setAdapter(adapter);
		// Covers all three pages, so none is destroyed while swiping.
		pager.setOffscreenPageLimit(3);
		pager.addOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.rb4:
			Intent intent=new Intent(fragmentActivity,ArticleBaseWebActivity.class);
			intent.putExtra("url", SettingURL.HOT_ARTICLE);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if(isCreateView){
			if (fragmentVisibility != null) {
				if (pager.getCurrentItem()!= 0) {
					radioGroup.setVisibility(View.VISIBLE);
				} else {
					fragmentVisibility.onFragmentVisibility();
				}
			}
		}
	}

	private void peerFragment() {
		peerFragment = new PeerFragment();
	}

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
	
	public void setActionbar(int visibility){
		// A call made before the view exists is dropped, not applied later.
		if(!isCreateView)return;
		if(radioGroup==null){
			radioGroup = (RadioGroup) findViewById(R.id.rg_peer_actionbar);
		}
		radioGroup.setVisibility(visibility);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i("getView", "onCheckedChanged");
		// Pages 1 and 2 force the tab bar visible; page 0 keeps its current visibility.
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
		// The guard keeps the index inside the three-button array.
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
		// Read before the adapter is cleared; it can be null or hold null slots, and both checks
		// below skip those.
		List<Fragment> oldFragments = fragmentManager.getFragments();
		pager.setAdapter(null);
		if (oldFragments != null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			for (Fragment fragment : oldFragments) {
				if (fragment != null) {
					fragmentTransaction.remove(fragment);
				}
			}
			// Applied at once with executePendingTransactions, so the new adapter cannot pick up
			// the removed fragments.
			fragmentTransaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		fragments.clear();
		fragments = new ArrayList<Fragment>();
		peerFragment();
		peerWebFargment1();
		peerWebFargment2();
		fragments.add(peerFragment);
		fragments.add(peerWebFargment1);
		fragments.add(peerWebFargment2);
		// A fresh adapter over the new list makes the pager ask for all pages again.
		adapter =  new Adapter(fragmentManager);
		pager.setAdapter(adapter);
	}
}
